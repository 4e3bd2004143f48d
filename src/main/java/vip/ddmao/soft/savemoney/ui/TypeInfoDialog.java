/*
 * Shows a read-only card for one entry category: its direction, its source, its name and its
 * keywords as labels. One button hands deletion to a listener, and the other hands changing to
 * another. The constructor fills the views before building the AlertDialog. Listeners may be set
 * any time before a button is clicked, because they are read only inside the click handlers.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vip.adspace.libs.common.SDialogListener;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.models.sm_book_type;

public class TypeInfoDialog {

    sm_book_type book_type;
    AlertDialog dialog;

    Activity activity;
    TextView type_book_direction;
    TextView type_from;
    TextView type_name;
    LabelsView labels_keywords;

    Button btn_left;
    Button btn_right;
    SDialogListener changeDialogListener = null;
    SDialogListener updateDialogListener = null;
    SDialogListener deleteDialogListener = null;
    QMUIPopup mNormalPopup;

    LoadingDialog loadingDialog = null;

    public TypeInfoDialog(Activity activity, sm_book_type book_type){
        this.activity = activity;
        this.book_type = book_type;
        loadingDialog = new LoadingDialog(activity, "正在加载");
        LayoutInflater inflater= LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_type_info, null);
        btn_left = view.findViewById(R.id.btn_left);
        btn_right = view.findViewById(R.id.btn_right);
        type_book_direction = view.findViewById(R.id.type_book_direction);
        type_from = view.findViewById(R.id.type_from);
        type_name = view.findViewById(R.id.type_name);
        labels_keywords = view.findViewById(R.id.labels_keywords);

        updateUI();

        // Both buttons dismiss first and then call their listener with null, 0 and null, so the
        // caller must know the category from its own context.
        btn_left.setOnClickListener(view1 -> {
            this.dialog.dismiss();
            if(deleteDialogListener!=null){
                deleteDialogListener.onAction(null,0,null);
            }
        });

        btn_right.setOnClickListener(view1 -> {
            this.dialog.dismiss();
            if(changeDialogListener!=null){
                changeDialogListener.onAction(null,0,null);
            }
        });

        dialog = new AlertDialog.Builder(this.activity)
                .setCancelable(true)
                .setView(view)
                .create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    void updateUI(){
        // Direction 1 reads as income; every other value, including 0, reads as expense.
        if(book_type.type_direction == 1){
            type_book_direction.setText("收入");
        }else{

            type_book_direction.setText("支出");
        }
        type_name.setText(book_type.type_name);

        if(book_type.is_system == true){
            type_from.setText("系统自带");
        }else{
            type_from.setText("自定义分类");
        }

        List<String> tags = new ArrayList<>();
        // An empty or null keyword string gives one placeholder label instead of an empty label
        // view.
        if(TextUtils.isEmpty(book_type.type_keywords)){
            tags.add("[无关键字]");
        }else{
            // Keywords are split on a literal '|', which is escaped because split takes a regex.
            // "A|B" gives two labels, and "A||B" gives three with an empty middle one. A trailing
            // '|' adds nothing, because split drops trailing empty strings.
            String[] tags_array=book_type.type_keywords.split("\\|");
            tags.addAll(Arrays.asList(tags_array));
        }
        labels_keywords.setLabels(tags);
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

    public void show(){
        dialog.show();
    }
}
