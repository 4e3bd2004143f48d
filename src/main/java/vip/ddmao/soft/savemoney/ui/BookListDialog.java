package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.ui.adapter.BookMenuAdapter;

/**
 * Lists the given books as BookMenuAdapter cards. With showAdd a null entry is appended, which the
 * adapter draws as the "add" card. A tap closes the dialog and hands the book, or null for the add
 * card, to the select listener.
 */
public class BookListDialog {

    Activity activity;
    AlertDialog dialog;
    RecyclerView listView;
    BookMenuAdapter menuAdapter;

    BookSelectListener bookSelectListener = null;

    public interface BookSelectListener {
        void onSelect(sm_book book);
    }

    public BookListDialog(Activity activity, List<sm_book> bookList, boolean showAdd){
        this.activity = activity;

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_book_list, null);
        listView = view.findViewById(R.id.listView);

        // A copy, so the null entry never reaches the caller's list.
        List<sm_book> books = new ArrayList<>(bookList);
        if(showAdd){
            books.add(null);
        }

        menuAdapter = new BookMenuAdapter(activity);
        menuAdapter.setItemClickListener((context, adapter, menu) -> {
            dialog.dismiss();
            if(bookSelectListener != null){
                bookSelectListener.onSelect(menu);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setAdapter(menuAdapter);
        menuAdapter.setData(books);

        dialog = new AlertDialog.Builder(activity).setCancelable(true).setView(view).create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setBookSelectListener(BookSelectListener bookSelectListener) {
        this.bookSelectListener = bookSelectListener;
    }

    public void show(){
        dialog.show();
    }
}
