/*
 * Keeps the app's local book state for the accounting screens: the book list, the themes read from
 * the theme.json asset, and the income and pay types built for each book. Book, team, budget,
 * record and version rows live in SMDbHelper.BookDatabase, and small preferences live in SStorage
 * under MapName. getInstance returns the shared object, and init must run before any call that
 * reads or writes SStorage or assets, because it stores the Context those calls use. Methods that
 * change books write the database first and then refresh or patch the in-memory list, so getBooks
 * and getBook show the stored rows with state=1.
 */
package vip.ddmao.soft.savemoney.core;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.adspace.libs.common.SAssets;
import vip.adspace.libs.common.SLogger;
import vip.adspace.libs.common.SStorage;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.models.sm_book_budget;
import vip.ddmao.soft.savemoney.models.sm_book_record;
import vip.ddmao.soft.savemoney.models.sm_book_team;
import vip.ddmao.soft.savemoney.models.sm_book_theme;
import vip.ddmao.soft.savemoney.models.sm_book_type;
import vip.ddmao.soft.savemoney.models.sm_book_version;
import vip.ddmao.soft.savemoney.models.sm_search_balance;
import vip.ddmao.soft.webapi.core.ApiCache;

/**
 * api调用辅助类
 *
 */
public class SMApi {

    //region 命令
    public static class Command {
        //获取账本列表
        public static final String sm_get_book_list = "sm_get_book_list";
        //获取共享账本列表
        public static final String sm_get_book_list_other = "sm_get_book_list_other";
        //获取账本
        public static final String sm_get_book = "sm_get_book";
        //创建/更新账本
        public static final String sm_add_book = "sm_add_book";
        //修改账本
        public static final String sm_edit_book = "sm_edit_book";
        //删除账本
        public static final String sm_remove_book = "sm_remove_book";
        //创建/更新账本预算
        public static final String sm_set_book_budget = "sm_set_book_budget";
        //获取账本预算
        public static final String sm_get_book_budget = "sm_get_book_budget";
        //获取账本类型
        public static final String sm_get_book_type_v2 = "sm_get_book_type_v2";
        //保存账本类型
        public static final String sm_set_book_type_v2 = "sm_set_book_type_v2";
        //删除账本类型
        public static final String sm_delete_book_type_v2 = "sm_delete_book_type_v2";
        //获取账本记录
        public static final String sm_get_book_record = "sm_get_book_record";
        //添加/更新账本记录
        public static final String sm_add_book_record = "sm_add_book_record";
        //删除账本记录
        public static final String sm_remove_book_record = "sm_remove_book_record";
        //获取账本成员
        public static final String sm_get_book_team = "sm_get_book_team";
        //编辑账本成员
        public static final String sm_edit_book_team = "sm_edit_book_team";
        //获取账本成员申请
        public static final String sm_get_book_request = "sm_get_book_request";
        //获取账本成员邀请
        public static final String sm_get_book_share = "sm_get_book_share";
        //加入账本
        public static final String sm_join_book = "sm_join_book";
    }
    //endregion

    //region 本地缓存
    public static final String MapName = SMApi.class.getSimpleName();
    /**
     * Shared instance made lazily by getInstance.
     */
    private static SMApi api;

    /**
     * Login state codes. getLoginState returns only UnLogin or LoginAnonymous.
     */
    public static class LoginState{
        public static final int UnLogin = 0;
        public static final int LoginAnonymous = 1;
        public static final int LoginWechat = 2;
        public static final int LoginPhone = 3;
    }

    /**
     * The first null check skips the lock once the instance exists, and the second check inside
     * the lock stops two threads that both saw null from each making an instance.
     */
    public static SMApi getInstance(){
        if(api==null){
            synchronized (SMApi.class){
                if(api == null){
                    api = new SMApi();
                }
            }
        }
        return api;
    }
    /**
     * Set only by init. SStorage and SAssets calls made before init receive null here.
     */
    private Context context = null;
    private Gson gson = new Gson();
    /**
     * The id of the book on show, kept in SStorage under the key showBookId so it lasts across
     * restarts.
     */
    private String showBookId = "";
    private List<sm_book> books = new ArrayList<>();
    private List<sm_book_theme> bookThemes = new ArrayList<>();
    /**
     * Maps a book_id to its merged system and user types. It is filled only by setBookTypes and
     * cleared whenever themes reload.
     */
    private Map<String,List<sm_book_type>> bookTypes = new HashMap<>();

    /**
     * Themes load last. loadBookThemes clears bookTypes, so setBookTypes has to run again after
     * init before types can be read.
     */
    public void init(Context context){
        this.context = context;
        loadShowBookId();
        loadBookList();
        loadBookThemes();
    }

    //获取当前登陆状态
    public int getLoginState(){
        // Gives LoginAnonymous whenever ApiCache holds user info, and UnLogin otherwise.
        int loginState = LoginState.UnLogin;
        if(ApiCache.getInstance().getUserInfo()!=null){
            loginState = LoginState.LoginAnonymous;
            ApiCache.getInstance().getBasicBindingInfo();
        }
        return loginState;
    }

    private void loadShowBookId(){
        showBookId = SStorage.getInstance().getStringData(context,MapName,"showBookId");
    }

    private void loadBookList(){
        // Only books with state=1 are loaded. Unshared books come first, because is_shared is
        // sorted ascending.
        List<sm_book> list = SMDbHelper.BookDatabase.search(sm_book.class,"state=1 order by is_shared asc");
        // An empty result leaves the current in-memory list as it is, so it is not wiped.
        if(list.size()>0) {
            this.books.clear();
            this.books.addAll(list);
        }
    }

    private void loadBookThemes(){
        SLogger.e("load theme...");
        //加载基础主题
        String themeText = SAssets.readAssetFile(context,"theme.json");
        try {
            JSONObject root = new JSONObject(themeText);
            JSONArray themes = root.getJSONArray("themes");
            // Types are cleared along with themes because they are built from the themes. If
            // parsing fails partway, the themes read before the failure stay in the list.
            bookThemes.clear();
            bookTypes.clear();
            if(themes.length()>0){
                for (int i=0;i<themes.length();i++){
                    JSONObject theme = themes.getJSONObject(i);
                    sm_book_theme m = gson.fromJson(theme.toString(),sm_book_theme.class);
                    if(m!=null){
                        bookThemes.add(m);
                    }
                }
            }
        }catch (Exception e){
            SLogger.e("load theme error:"+e.toString());
        }
    }

    /**
     * Returns 1 until a value has been stored with setLastUsedPaySource.
     */
    public int getLastUsedPaySource(){
        int source = 1;
        if(SStorage.getInstance().hasKey(context,MapName,"last_used_pay_source")){
            source = SStorage.getInstance().getIntData(context,MapName,"last_used_pay_source");
        }
        return source;
    }

    public void setLastUsedPaySource(int source){
        SStorage.getInstance().pushIntData(context,MapName,"last_used_pay_source",source);
    }

    /**
     * Quotes a value for the SQL conditions below. For example, O'Brien becomes 'O''Brien'. A null
     * value is first turned into the text "null", so it matches the literal string 'null' and not
     * SQL NULL.
     */
    private static String sqlValue(String value){
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Replaces the whole team of a book. The old rows are deleted first, so a null or empty list
     * leaves the book with no team rows.
     */
    public void setBookTeams(String bookId,List<sm_book_team> list){
        SMDbHelper.BookDatabase.delete(sm_book_team.class,"book_id="+sqlValue(bookId));
        if(list == null) return;
        if(list.size() == 0) return;
        for (sm_book_team m:list){
            SMDbHelper.BookDatabase.insert(m,sm_book_team.class);
        }
    }

    public List<sm_book_team> getBookTeams(String bookId){
        return SMDbHelper.BookDatabase.search(sm_book_team.class,"book_id="+sqlValue(bookId)+" order by state asc");
    }

    /**
     * Replaces all budgets of one book in the same delete-then-insert way as setBookTeams.
     */
    public void setBookBudgets(String bookId,List<sm_book_budget> list){
        SMDbHelper.BookDatabase.delete(sm_book_budget.class,"book_id="+sqlValue(bookId));
        if(list == null) return;
        if(list.size() == 0) return;
        for (sm_book_budget m:list){
            SMDbHelper.BookDatabase.insert(m,sm_book_budget.class);
        }
    }

    /**
     * An upsert keyed on budget_id: the old row is deleted and the given one is inserted.
     */
    public void setBookBudget(sm_book_budget m){
        SMDbHelper.BookDatabase.delete(sm_book_budget.class,"budget_id="+sqlValue(m.budget_id));
        SMDbHelper.BookDatabase.insert(m,sm_book_budget.class);
    }

    public List<sm_book_budget> getBookBudgets(String bookId){
        return SMDbHelper.BookDatabase.search(sm_book_budget.class,"book_id="+sqlValue(bookId));
    }

    public List<sm_book_budget> getBookBudgets(String bookId,int period_type){
        return SMDbHelper.BookDatabase.search(sm_book_budget.class,"book_id="+sqlValue(bookId)+" and period_type="+period_type);
    }

    /**
     * Each overload adds one more equality filter. Here the filter is period and year, and the
     * next overload adds the month.
     */
    public List<sm_book_budget> getBookBudgets(String bookId,int period_type,int year){
        return SMDbHelper.BookDatabase.search(sm_book_budget.class,"book_id="+sqlValue(bookId)+" and period_type="+period_type+" and for_year="+year);
    }

    public List<sm_book_budget> getBookBudgets(String bookId,int period_type,int year,int month){
        return SMDbHelper.BookDatabase.search(sm_book_budget.class,"book_id="+sqlValue(bookId)+" and period_type="+period_type+" and for_year="+year+" and for_month="+month);
    }

    public List<sm_book_team> getBookTeams(String bookId,int state){
        return SMDbHelper.BookDatabase.search(sm_book_team.class,"book_id="+sqlValue(bookId)+" and state="+state);
    }

    /**
     * Returns null both when no row matches and when more than one row matches.
     */
    public sm_book_team getBookTeam(String bookId,String userId){
        List<sm_book_team> list = SMDbHelper.BookDatabase.search(sm_book_team.class,"book_id="+sqlValue(bookId)+" and user_id="+sqlValue(userId));
        if(list.size()==1) return list.get(0);
        return null;
    }

    /**
     * Overwrites the row matched by book and user. No row is inserted when nothing matches.
     */
    public void setBookTeam(String bookId,String userId,sm_book_team u){
        SMDbHelper.BookDatabase.update(u,sm_book_team.class,"book_id="+sqlValue(bookId)+" and user_id="+sqlValue(userId));
    }

    public String getShowBookId() {
        return showBookId;
    }

    /**
     * Returns the live list. Changes made by callers show up in getBook and in later refreshes.
     */
    public List<sm_book> getBooks() {
        return books;
    }

    public List<sm_book_theme> getBookThemes(){
        return bookThemes;
    }

    /**
     * Matches the name without regard to case and returns the first match, or null.
     */
    public sm_book_theme getBookTheme(String themeName){
        for (int i=0;i<bookThemes.size();i++){
            if(bookThemes.get(i).name.equalsIgnoreCase(themeName)){
                return bookThemes.get(i);
            }
        }
        return null;
    }

    /**
     * The in-memory value changes first, then it is saved to SStorage.
     */
    public void setShowBookId(String showBookId) {
        this.showBookId = showBookId;
        SStorage.getInstance().pushStringData(context,MapName,"showBookId",this.showBookId);
    }

    /**
     * A null list is ignored, but an empty list clears both memory and the book table. Every
     * stored book row is deleted, since no condition is passed, and then the new list is inserted.
     */
    public void setBooks(List<sm_book> books) {
        if(books == null) return;
        this.books.clear();
        this.books.addAll(books);
        SMDbHelper.BookDatabase.delete(sm_book.class,null);
        for (sm_book b:this.books){
            SMDbHelper.BookDatabase.insert(b,sm_book.class);
        }
    }

    /**
     * The database row is updated by book_id. In memory, the first book whose id matches without
     * regard to case is replaced. A book not already in the list is not added to memory.
     */
    public void setBook(sm_book book){
        if(book==null) return;
        SMDbHelper.BookDatabase.update(book,sm_book.class,"book_id="+sqlValue(book.book_id));
        if(this.books.size()>0){
            for (int i=0;i<this.books.size();i++){
                if(this.books.get(i).book_id.equalsIgnoreCase(book.book_id)){
                    this.books.set(i,book);
                    break;
                }
            }
        }
    }

    /**
     * Merges books by id. A book already in memory has its row deleted and re-inserted, and a new
     * book is only inserted. The list is then reloaded from the database with the same state=1
     * filter as loadBookList, so merged books with another state drop out of memory.
     */
    public void addBooks(List<sm_book> books){
        if(this.books==null) return;
        //循环遍历需要添加的书
        for(int i=0;i<books.size();i++){
            boolean isFind = false;
            for (int j=0;j<this.books.size();j++){
                if(books.get(i).book_id.equals(this.books.get(j).book_id)){
                    isFind=true;
                    SMDbHelper.BookDatabase.delete(sm_book.class,"book_id="+sqlValue(books.get(i).book_id));
                    SMDbHelper.BookDatabase.insert(books.get(i),sm_book.class);
                }
            }
            if(!isFind){
                SMDbHelper.BookDatabase.insert(books.get(i),sm_book.class);
            }
        }
        List<sm_book> list = SMDbHelper.BookDatabase.search(sm_book.class,"state=1 order by is_shared asc");
        if(list.size()>0) {
            this.books.clear();
            this.books.addAll(list);
        }
    }

    /**
     * Builds the type list of a book from its theme. Nothing happens when no themes are loaded or
     * when no theme name matches book.book_theme without regard to case.
     */
    public void setBookTypes(sm_book book,List<sm_book_type> list){
        if(bookThemes.size()==0) return;
        sm_book_theme theme = null;
        for (int i=0;i<bookThemes.size();i++){
            if(bookThemes.get(i).name.equalsIgnoreCase(book.book_theme)){
                theme = bookThemes.get(i);
                break;
            }
        }
        if(theme == null) return;

        List<sm_book_type> local_list_v2 = new ArrayList<>();
        //主题中的支出类型
        if(theme.pay.size()>0){
            for (int i=0;i<theme.pay.size();i++){
                sm_book_type t = new sm_book_type();
                t.book_id = book.book_id;
                // Direction 2 marks pay types and 1 marks income types, the same codes getBalance
                // uses for records.
                t.type_direction = 2;
                t.is_system = true;
                t.type_name = theme.pay.get(i).name;
                t.type_keywords = theme.pay.get(i).keywords;
                local_list_v2.add(t);
            }
        }
        //主题中的收入类型
        if(theme.income.size()>0){
            for (int i=0;i<theme.income.size();i++){
                sm_book_type t = new sm_book_type();
                t.book_id = book.book_id;
                t.type_direction = 1;
                t.is_system = true;
                t.type_name = theme.income.get(i).name;
                t.type_keywords = theme.income.get(i).keywords;
                local_list_v2.add(t);
            }
        }

        // A null list only seeds theme types for a book that has no entry yet, so a merge done
        // earlier is kept.
        if(list==null){
            boolean isFind = bookTypes.containsKey(book.book_id);
            if(!isFind){
                bookTypes.put(book.book_id,local_list_v2);
            }
        }else{
            // The list put in the map is the same object that the loop below changes. Its removals
            // and additions are therefore what getBookTypes returns later.
            bookTypes.put(book.book_id,local_list_v2); //不管怎样，先加载系统的类型到内存
            if(list.size() == 0) return;

            //循环遍历用户定义的最近类型
            for (int i=0;i<list.size();i++){
                // A user type that is a system type with action_type 1 removes the first theme
                // type of the same name and is not added itself. Any other user type is appended.
                // For example, with theme pay types Food and Taxi, a user list holding a system
                // Food entry with action_type 1 plus a custom Pets entry gives Taxi and Pets.
                boolean isFind = false;
                //循环遍历主题中的类型
                for (int j=0;j<local_list_v2.size();j++){
                    //主题中存在和用户定义同名的类型，在系统中删除之
                    if(list.get(i).is_system && list.get(i).action_type == 1 && list.get(i).type_name.equalsIgnoreCase(local_list_v2.get(j).type_name)){
                        // The break means only one entry is removed per user type. Later user
                        // types are also compared against entries already appended.
                        isFind = true; local_list_v2.remove(j);
                        break;
                    }
                }
                if(!isFind){
                    local_list_v2.add(list.get(i));
                }
            }
        }
    }

    /**
     * Returns a new list so callers can change it without touching the map. The type objects
     * inside are still shared.
     */
    public List<sm_book_type> getBookTypes(String bookId){
        List<sm_book_type> list = new ArrayList<>();
        if(bookTypes.containsKey(bookId)){
            list.addAll(bookTypes.get(bookId));
        }
        return list;
    }

    public List<sm_book_type> getBookTypes(String bookId,int type_direction){
        List<sm_book_type> list = new ArrayList<>();
        if(bookTypes.containsKey(bookId)){
            list.addAll(bookTypes.get(bookId));
        }
        List<sm_book_type> directionTypes = new ArrayList<>();
        for (int i=0;i<list.size();i++){
            if(list.get(i).type_direction == type_direction){
                directionTypes.add(list.get(i));
            }
        }
        return directionTypes;
    }

    /**
     * Direction must match exactly, while the name is compared without regard to case. Returns
     * null when the book has no types or nothing matches.
     */
    public sm_book_type getBookType(String bookId,int direction,String typeName){
        List<sm_book_type> list = new ArrayList<>();
        if(bookTypes.containsKey(bookId)){
            list.addAll(bookTypes.get(bookId));
        }
        for (int i=0;i<list.size();i++){
            if(list.get(i).type_direction == direction && list.get(i).type_name.equalsIgnoreCase(typeName)){
                return list.get(i);
            }
        }
        return null;
    }

    public void removeRecord(String recordId){
        SMDbHelper.BookDatabase.delete(sm_book_record.class,"record_id="+sqlValue(recordId));
    }

    /**
     * Returns the single row for this book and week. Unless exactly one row matches, it inserts
     * and returns a new row with code 0 and id book_id_versionTime, for example b1_1700000000.
     */
    public sm_book_version getBookVersion(String book_id,long versionTime){
        List<sm_book_version> list = SMDbHelper.BookDatabase.search(sm_book_version.class,"book_id="+sqlValue(book_id)+" and version_time="+versionTime);
        if( list.size() == 1){
            return list.get(0);
        }else{
            sm_book_version v = new sm_book_version();
            v.version_id = book_id+"_"+versionTime;
            v.book_id = book_id;
            v.version_time = versionTime;
            v.version_code = 0;
            SMDbHelper.BookDatabase.insert(v,sm_book_version.class);
            return v;
        }
    }

    /**
     * Because getBookVersion creates missing rows, the first call for a new week gives code 1.
     */
    public void addVersion(String book_id,long versionTime){
        sm_book_version v = getBookVersion(book_id,versionTime);
        v.version_code += 1;
        SMDbHelper.BookDatabase.update(v,sm_book_version.class,"version_id="+sqlValue(v.version_id));
    }

    public void setVersion(String book_id,long versionTime,int versionCode){
        sm_book_version v = getBookVersion(book_id,versionTime);
        v.version_code = versionCode;
        SMDbHelper.BookDatabase.update(v,sm_book_version.class,"version_id="+sqlValue(v.version_id));
    }

    /**
     * Replaces all records of a book inside one week. Record dates are in seconds.
     */
    public void setBookVersionRecords(String book_id,long weekStartTime,List<sm_book_record> list){
        // Record dates are in seconds: 7*24*60*60 = 604800, so a week starting at 0 gives an end
        // of 604799, which is still in the week.
        long weekEndTime = weekStartTime+7*24*60*60-1;
        // The delete range includes both ends. A null or empty list therefore leaves the week with
        // no records.
        SMDbHelper.BookDatabase.delete(sm_book_record.class,"book_id="+sqlValue(book_id)+" and record_date>="+weekStartTime+" and record_date<="+weekEndTime);
        if(list == null) return;
        if(list.size() == 0) return;
        for (sm_book_record m:list){
            SMDbHelper.BookDatabase.insert(m,sm_book_record.class);
        }
    }

    public void addRecord(sm_book_record record){
        SMDbHelper.BookDatabase.insert(record,sm_book_record.class);
    }

    public void updateRecord(sm_book_record record){
        SMDbHelper.BookDatabase.update(record,sm_book_record.class,"record_id="+sqlValue(record.record_id));
    }

    /**
     * The range is half-open, [begin, end), with the newest records first.
     */
    public List<sm_book_record> getRecords(String bookId,long begin,long end){
        return SMDbHelper.BookDatabase.search(sm_book_record.class,"book_id="+sqlValue(bookId)+" and record_date>="+begin+" and record_date<"+end+" order by record_date desc");
    }

    /**
     * An empty or null user_id means all users, which is handled by the book-only query above.
     */
    public List<sm_book_record> getRecords(String book_id,String user_id,long begin,long end){
        if(TextUtils.isEmpty(user_id)){
            return getRecords(book_id,begin,end);
        }
        return SMDbHelper.BookDatabase.search(sm_book_record.class,"book_id="+sqlValue(book_id)+" and user_id="+sqlValue(user_id)+" and record_date>="+begin+" and record_date<"+end+" order by record_date desc");
    }

    /**
     * count includes records of every direction, but only directions 2 and 1 add to pay and
     * income. For example, records (2, 30), (1, 100) and (3, 5) give count 3, pay 30 and income
     * 100.
     */
    public sm_search_balance getBalance(String book_id,long begin,long end){
        sm_search_balance balance = new sm_search_balance();
        List<sm_book_record> records = getRecords(book_id,begin,end);
        if(records != null && records.size() > 0){
            balance.count = records.size();
            for (sm_book_record r:records){
                //2 为支出，1 为收入
                if(r.book_direction == 2){
                    balance.pay+=r.amount;
                }else if(r.book_direction == 1){
                    balance.income+=r.amount;
                }
            }
        }
        return balance;
    }

    /**
     * Returns the first match, or null when the id is unknown.
     */
    public sm_book_record getRecord(String recordId){
        List<sm_book_record> objList = SMDbHelper.BookDatabase.search(sm_book_record.class,"record_id="+sqlValue(recordId));
        if(objList.size()>0) return objList.get(0);
        return null;
    }

    /**
     * After the delete, memory is rebuilt from the state=1 rows. Every system book found is passed
     * to setShowBookId, so the last one in list order wins. showBookId stays unchanged when no
     * system book remains.
     */
    public void removeBook(String book_id){
        SMDbHelper.BookDatabase.delete(sm_book.class,"book_id="+sqlValue(book_id));
        this.books.clear();
        List<sm_book> list = SMDbHelper.BookDatabase.search(sm_book.class,"state=1 order by is_shared asc");
        if(list.size()>0) {
            this.books.addAll(list);
        }
        if(this.books.size()>0){
            for (sm_book b:this.books){
                if(b.is_system){
                    setShowBookId(b.book_id);
                }
            }
        }
    }

    /**
     * An unknown id falls back to the first system book. The result is null only when the list is
     * empty or holds no system book.
     */
    public sm_book getBook(String book_id){
        sm_book book = null;
        if(this.books.size()>0){
            for (sm_book b:this.books){
                if(b.book_id.equals(book_id)){
                    book = b;
                    break;
                }
            }
            //如果是默认账本
            if(book == null){
                for (sm_book b:this.books){
                    if(b.is_system){
                        book = b;
                        break;
                    }
                }
            }
        }
        return book;
    }

    /**
     * Unlike getBook, the code is compared case-sensitively and there is no fallback. Returns null
     * when no book matches.
     */
    public sm_book getBookByCode(String book_code){
        if (this.books.size()>0){
            for (sm_book book:this.books){
                if(book.book_code.equals(book_code)){
                    return book;
                }
            }
        }
        return null;
    }

    //endregion
}
