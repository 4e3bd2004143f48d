/*
 * Lets the user create a category (book_type null) or edit one, entering a name and building a
 * keyword list shown as removable labels. keywords starts from the stored '|'-separated string. It
 * changes only through the add button and label clicks, each followed by updateUI() to redraw the
 * labels. The confirm button passes the live list and the name text to the change listener without
 * dismissing, so the caller decides when to call close(). Delete dismisses before notifying its
 * listener.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vip.adspace.libs.common.SDialogListener;
import vip.adspace.libs.common.SLogger;
import vip.adspace.libs.common.STips;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.models.sm_book_type;

public class TypeInfoEditDialog {

    sm_book_type book_type;
    AlertDialog dialog;

    Activity activity;
    TextView type_title;
    EditText type_name;
    EditText type_keyword;
    Button type_keyword_add;
    LabelsView labels_keywords;

    Button btn_left;
    Button btn_right;

    SDialogListener changeDialogListener = null;
    SDialogListener updateDialogListener = null;
    SDialogListener deleteDialogListener = null;
    QMUIPopup mNormalPopup;
    /**
     * Holds the current keywords. Label positions match its indexes because updateUI() always
     * redraws the labels from this list in order.
     */
    List<String> keywords = new ArrayList<>();

    LoadingDialog loadingDialog = null;



    public TypeInfoEditDialog(Activity activity, sm_book_type book_type){
        this.activity = activity;
        this.book_type = book_type;
        loadingDialog = new LoadingDialog(activity, "正在加载");
        if(book_type!=null){
            if(!TextUtils.isEmpty(book_type.type_keywords)){
                // Splitting on a literal '|' turns "A|B" into two keywords. An empty or null
                // string leaves the list empty.
                String[] tags_array=book_type.type_keywords.split("\\|");
                keywords.addAll(Arrays.asList(tags_array));
            }
        }

        LayoutInflater inflater= LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_type_edit_info, null);
        btn_left = view.findViewById(R.id.btn_left);
        btn_right = view.findViewById(R.id.btn_right);
        type_title = view.findViewById(R.id.type_title);
        type_name = view.findViewById(R.id.type_name);
        // The watcher is added before type_keyword is found. This works only because no text
        // change happens until the updateUI() below, which runs after that lookup.
        type_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    SLogger.d("afterTextChanged:" + editable.toString());
                    String select_type_name = editable.toString();
                    // Clearing the name leaves the keyword field as it is.
                    if (TextUtils.isEmpty(select_type_name)) {
                        return;
                    }

                    // With a stored name Food, typing food leaves the keyword field alone, while
                    // Foods copies Foods into it. In add mode every non-empty name is copied.
                    if (book_type != null) {
                        // updateUI puts the stored name in the empty field. This check stops that
                        // from overwriting the keyword field. The comparison ignores case.
                        if (book_type.type_name.equalsIgnoreCase(select_type_name) == false) {
                            type_keyword.setText(select_type_name);
                        }
                    }else{
                        type_keyword.setText(select_type_name);
                    }
                }
            }
        });
        type_keyword = view.findViewById(R.id.type_keyword);
        type_keyword_add = view.findViewById(R.id.type_keyword_add);
        type_keyword_add.setOnClickListener(v -> {
            String keyword_text = type_keyword.getText().toString();
            if (TextUtils.isEmpty(keyword_text)) {
                STips.toast(activity, "请输入关键字");
                return;
            }
            // Empty input is refused with a toast, and so is an exact repeat. contains is
            // case-sensitive, so Food and food can both be added.
            if(keywords.contains(keyword_text)){
                STips.toast(activity, "已经包含此关键字");
                return;
            }

            //允许添加关键字
            type_keyword.setText(null);
            // The keyword field is cleared just before this, so the next keyword starts blank.
            // updateUI() then redraws every label and refills the name only if it is empty.
            keywords.add(keyword_text);
            updateUI();
        });

        labels_keywords = view.findViewById(R.id.labels_keywords);
        labels_keywords.setOnLabelClickListener((label, data, position) -> {
            // Clicking a label removes the keyword at that position, which equals its list index
            // because the labels were built from keywords in order.
            keywords.remove(position);
            updateUI();
        });

        updateUI();

        btn_left.setOnClickListener(view1 -> {
            this.dialog.dismiss();
            if(deleteDialogListener!=null){
                deleteDialogListener.onAction(null,0,null);
            }
        });

        btn_right.setOnClickListener(view1 -> {
            // Unlike delete, this does not dismiss, so the dialog stays open until the caller
            // calls close(). The list passed is keywords itself, and the third argument is the
            // current name text.
            if(changeDialogListener!=null){
                changeDialogListener.onAction(keywords,0,type_name.getText().toString());
            }
        });

        dialog = new AlertDialog.Builder(this.activity)
                .setCancelable(true)
                .setView(view)
                .create();
        // Clearing these flags lets the two EditTexts take focus and raise the soft keyboard
        // inside the AlertDialog. The transparent background shows the layout's own background in
        // place of the default frame.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    void updateUI(){
        if(book_type!=null){
            type_title.setText("编辑分类");
            // In edit mode the stored name fills the field while it is empty, so a name typed
            // before a keyword is added or removed stays.
            if (type_name.length() == 0) type_name.setText(book_type.type_name);
        }else{
            type_title.setText("添加分类");
        }

        // Labels are rebuilt from the whole list on every call, so an add or a remove is shown at
        // once.
        labels_keywords.setLabels(keywords);
    }

    public void setChangeDialogListener(SDialogListener changeDialogListener) {
        this.changeDialogListener = changeDialogListener;
    }

    public void setDeleteDialogListener(SDialogListener deleteDialogListener) {
        this.deleteDialogListener = deleteDialogListener;
    }

    public void setUpdateDialogListener(SDialogListener updateDialogListener) {
        this.updateDialogListener = updateDialogListener;
    }

    public void close(){
        dialog.dismiss();
    }

    public void show(){
        dialog.show();
    }
}
