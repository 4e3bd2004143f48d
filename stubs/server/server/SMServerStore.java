package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of the stand-in backend (see SMServer): kept in memory and written as a whole to one
 * JSON file after every request. Field names follow the client's models where the rows are sent.
 */
class SMServerStore {

    long nextUserNumber = 10001;
    long nextId = 1;
    Map<String, Device> devices = new LinkedHashMap<>();
    Map<String, User> users = new LinkedHashMap<>();
    // token -> user_id
    Map<String, String> tokens = new LinkedHashMap<>();
    Map<String, Book> books = new LinkedHashMap<>();
    List<Team> teams = new ArrayList<>();
    Map<String, Record> records = new LinkedHashMap<>();
    // book_id -> record_date of every record added, edited or removed: a week's version is the
    // number of these dates inside the week
    Map<String, List<Long>> recordChanges = new LinkedHashMap<>();
    // book_id -> the book's own type entries, in the order they were made
    Map<String, List<BookType>> types = new LinkedHashMap<>();
    Map<String, Budget> budgets = new LinkedHashMap<>();

    static class Device {
        String device_id = "", brand = "", model = "";
        // the user this device signs in as a guest
        String guest_user_id = "";
        long ctime;
    }

    static class User {
        String user_id = "", phonenumber = "", nickname = "", headimage = "";
        int sex;
        // 1 active, 2 closed
        int state = 1;
        long ctime, phonenumber_bindtime;
        // device_id -> first sign-in time on it
        Map<String, Long> devices = new LinkedHashMap<>();
    }

    static class Book {
        String book_id = "", book_code = "", book_name = "", book_description = "", book_theme = "", user_id = "";
        int book_direction;
        boolean is_shared, is_system;
        int state = 1;
        long ctime;
    }

    static class Team {
        String book_id = "", user_id = "", nickname = "";
        // 0 applying, 1 member, 2 rejected or removed, 3 left
        int state;
    }

    static class Record {
        String record_id = "", book_id = "", user_id = "", type_name = "", description = "";
        double amount;
        int book_direction, source_type, state;
        long record_date, ctime;
    }

    static class BookType {
        String book_id = "", type_name = "", type_keywords = "";
        int type_direction;
        // is_system with action_type 1 hides the theme type of that name; other entries are the
        // book's own types
        boolean is_system;
        int action_type;
    }

    static class Budget {
        String budget_id = "", book_id = "";
        int period_type, for_year, for_month;
        double budget_amount;
    }

    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    static SMServerStore load(File file) throws IOException {
        if (!file.isFile()) {
            return new SMServerStore();
        }
        return gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), SMServerStore.class);
    }

    void save(File file) throws IOException {
        Files.write(file.toPath(), gson.toJson(this).getBytes(StandardCharsets.UTF_8));
    }

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    Team team(String bookId, String userId) {
        for (Team t : teams) {
            if (t.book_id.equals(bookId) && t.user_id.equals(userId)) {
                return t;
            }
        }
        return null;
    }

    void removeBook(String bookId) {
        books.remove(bookId);
        teams.removeIf(t -> t.book_id.equals(bookId));
        records.values().removeIf(r -> r.book_id.equals(bookId));
        recordChanges.remove(bookId);
        types.remove(bookId);
        budgets.values().removeIf(b -> b.book_id.equals(bookId));
    }
}
