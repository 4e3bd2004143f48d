/*
 * Screen for creating an account book from a name, an optional description, a share switch and a
 * theme picked from a grid. loadData takes the first theme cached in SMApi as the default.
 * updateTheme rebuilds the grid items so the theme whose name matches the selection is marked, and
 * tapping a theme sets selectTheme and rebuilds them again. add() checks the input, then sends one
 * batched request that adds the book and fetches the book list, stores that list in SMApi and
 * makes the new book the one shown. The header back icon and the back key both go through exit().
 */
package vip.ddmao.soft.savemoney.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.adspace.libs.common.SEventManager;
import vip.adspace.libs.common.SLogger;
import vip.adspace.libs.common.STips;
import vip.adspace.libs.common.SUtils;
import vip.adspace.libs.ui.BaseActivity;
import vip.adspace.libs.ui.MessageBox;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.models.sm_book_theme;
import vip.ddmao.soft.savemoney.ui.adapter.BookThemeAdapter;
import vip.ddmao.soft.webapi.Api;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_info;

public class NewBookActivity extends BaseActivity {

    @BindView(R.id.space_layout_header_item_left_icon)
    ImageView space_layout_header_item_left_icon;
    @BindView(R.id.space_layout_header_item_title_icon)
    ImageView space_layout_header_item_title_icon;
    @BindView(R.id.space_layout_header_item_title)
    TextView space_layout_header_item_title;
    @BindView(R.id.space_layout_header_item_right_icon)
    ImageView space_layout_header_item_right_icon;
    @BindView(R.id.space_layout_header_item_right_button)
    TextView space_layout_header_item_right_button;

    @BindView(R.id.bookThemeListView)
    RecyclerView bookThemeListView;
    @BindView(R.id.book_name)
    EditText book_name;
    @BindView(R.id.book_desc)
    EditText book_desc;
    @BindView(R.id.book_share)
    Switch book_share;

    /**
     * Shown, non-cancelable, while the create request runs; both request callbacks dismiss it.
     */
    QMUITipDialog loadingDialog;
    BookThemeAdapter themeAdapter = null;
    /**
     * Theme for the new book. Its name is sent as book_theme and compared, ignoring case, in
     * updateTheme to mark the selected grid item.
     */
    sm_book_theme selectTheme = null;
    boolean shared = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationColor(getResColor(R.color.space_color_f5f5f5));
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        space_layout_header_item_title.setTextColor(getResColor(R.color.space_color_333));
        SUtils.setMiddleBold(space_layout_header_item_title, 1.2f);
        space_layout_header_item_title.setText("创建账本");

        space_layout_header_item_left_icon.setColorFilter(getResColor(R.color.space_color_333));
        space_layout_header_item_left_icon.setVisibility(View.VISIBLE);
        space_layout_header_item_left_icon.setImageResource(R.drawable.space_back);
        // The back icon goes through exit(), so it gets the same discard confirmation as the back
        // key.
        space_layout_header_item_left_icon.setOnClickListener((v)->{
            exit();
        });

        // 是否开启共享开关
        book_share.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            shared = isChecked;
        });

        loadingDialog = new QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create();

        space_layout_header_item_right_button.setOnClickListener((v)->{
            add();
        });
        space_layout_header_item_right_button.setVisibility(View.VISIBLE);
        space_layout_header_item_right_button.setText("创建");

        // 初始化主题列表
        themeAdapter = new BookThemeAdapter(context);
        themeAdapter.setItemClickListener((itemContext, adapter, theme) -> {
            selectTheme = theme;
            updateTheme();
        });
        bookThemeListView.setLayoutManager(new GridLayoutManager(this, 5));
        // With change animations off, rebuilding the items on each theme tap redraws the selection
        // at once instead of crossfading.
        bookThemeListView.getItemAnimator().setChangeDuration(0);
        bookThemeListView.setAdapter(themeAdapter);
        // The adapter starts with null data; updateTheme supplies the real items once a theme is
        // selected.
        themeAdapter.setData(null);

    }

    @Override
    public void singleBackPress() {
        exit();
    }

    // 创建按钮
    void add(){
        // Disabled first so repeated taps cannot queue a second create; every early return and
        // both request callbacks enable it again.
        space_layout_header_item_right_button.setEnabled(false);

        String name = book_name.getText().toString();
        String desc = book_desc.getText().toString();
        // Only an empty name is refused; the description may be empty. The toast's callback puts
        // focus back on the name field.
        if(TextUtils.isEmpty(name)){
            space_layout_header_item_right_button.setEnabled(true);
            STips.toast(context, "账本名称不能为空！", ()->{
                book_name.requestFocus();
            });
            return;
        }
        // With no theme loaded there is none to create the book with.
        if(selectTheme == null){
            space_layout_header_item_right_button.setEnabled(true);
            STips.toast(context, "请选择账本主题！");
            return;
        }

        loadingDialog.setCancelable(false);
        loadingDialog.show();

        Map<String, Object> bookMap = new HashMap<>();
        bookMap.put("book_name", name);
        bookMap.put("book_theme", selectTheme.name);
        bookMap.put("book_desc", desc);
        bookMap.put("book_direction", 0);
        bookMap.put("book_share", this.shared);

        // The shared Api singleton is cleared before the two actions below are queued, as each
        // request in these screens does.
        Api.getInstance().clear();
        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_add_book", bookMap));
        // 获取账本列表
        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book_list", null), new Api.ApiTranslateListener<sm_book>() {
            @Override
            public void onResponseList(String action, List<sm_book> dataList) {
                // The list is stored before the null and empty checks, so a null or empty result
                // still reaches setBooks.
                SMApi.getInstance().setBooks(dataList);
                api_user_info userInfo = ApiCache.getInstance().getUserInfo();
                if(userInfo == null) return;
                if(dataList == null) return;
                if(dataList.size() == 0) return;
                // Each book's types are set through setBookTypes(book, null). Any book owned by
                // the current user whose name equals the entered name, ignoring case, becomes the
                // shown book; if several match, the last in the list wins.
                for(sm_book book : dataList){
                    // 设置账本类型数据
                    SMApi.getInstance().setBookTypes(book, null);
                    // 如果添加了新的账目，并且和新账目的属性是一样的
                    if(book.user_id.equalsIgnoreCase(userInfo.user_id)
                            && book.book_name.equalsIgnoreCase(name)
                    ) {
                        // 那么将这个账本作为当前账本
                        SMApi.getInstance().setShowBookId(book.book_id);
                    }
                }
            }
            // The single-item and error callbacks of the list action do nothing; request-level
            // errors go to onRequestError below.
            @Override
            public void onResponse(String action, sm_book data) { }
            @Override
            public void onResponseError(String action, int code, String errorMessage) { }
        }, sm_book.class);


        Api.getInstance().request(new Api.ResponseListener() {
            @Override
            public void onRequestError(int code, String errorMessage) {
                loadingDialog.dismiss();
                space_layout_header_item_right_button.setEnabled(true);
                STips.failed(context, errorMessage);
            }
            @Override
            public void onRequestSuccess() {
                loadingDialog.dismiss();
                space_layout_header_item_right_button.setEnabled(true);
                // Success is judged only by the sm_add_book result. Code 200 shows a toast and
                // leaves the screen after it; any other code shows the server message and keeps
                // the form open.
                Api.ApiResult result = Api.getInstance().getResult("sm_add_book");
                if(result.code == 200){
                    STips.success(activity, "添加成功！", ()->{
                        gotoBack();
                    });
                }else{
                    STips.failed(activity, result.message);
                }
            }
        });
    }

    // 退出
    void exit(){
        // A form with both name and description empty is left at once; otherwise the user must
        // confirm in a dialog whose callback calls gotoBack.
        String name = book_name.getText().toString();
        String desc = book_desc.getText().toString();
        if(TextUtils.isEmpty(name) && TextUtils.isEmpty(desc)){
            gotoBack();
            return;
        }
        // 提示是否退出
        MessageBox.msg(activity, "提示", "确认放弃创建吗？", "确定", (dlg, which, text) -> {
            gotoBack();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_book;
    }

    @Override
    protected boolean getNavigationIconDarkMode() {
        return true;
    }

    @Override
    protected boolean getStatusIconDarkMode() {
        return true;
    }

    /**
     * Receives events on the main thread and ignores them.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGSEvent(SEventManager.SEventObject e) { }

    @Override
    protected void loadData() {
        // A null or empty theme list leaves the selection and the grid untouched.
        List<sm_book_theme> themes = SMApi.getInstance().getBookThemes();
        if(themes == null) return;
        if(themes.size() == 0) return;
        // Only the first theme is taken, because later passes find selectTheme already set; an
        // existing selection is kept.
        for(int i = 0; i < themes.size(); i++){
            if(selectTheme == null){
                selectTheme = themes.get(i);
            }
        }
        updateTheme();
    }

    /**
     * Does nothing until a theme is selected. Otherwise it builds one item per cached theme, in
     * cached order, and marks each one whose name equals the selection ignoring case.
     */
    void updateTheme(){
        SLogger.d("update theme...");
        if(selectTheme == null) return;
        SLogger.d("update theme 1...");
        final List<sm_book_theme> themes = SMApi.getInstance().getBookThemes();

        List<BookThemeAdapter.Item> dataList = new ArrayList<>();
        for(int i = 0; i < themes.size(); i++){
            BookThemeAdapter.Item item = new BookThemeAdapter.Item();
            item.book_theme = themes.get(i);
            item.selected = false;
            if(selectTheme.name.equalsIgnoreCase(themes.get(i).name)){
                item.selected = true;
            }
            dataList.add(item);
        }

        themeAdapter.setData(dataList);
    }
}
