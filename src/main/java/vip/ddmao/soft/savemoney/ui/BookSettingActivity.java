/*
 * Shows one account book's settings and its member list, and lets the user edit, delete or leave
 * that book. initUI picks the book id (intent extra or SMApi's current book), loads the cached
 * book and wires the header and the delete/leave button. onResume calls updateUI, which reloads
 * the user, rebuilds every row and then calls showGuide. Each change uses the shared Api singleton
 * the same way: clear it, queue named actions, request, and check that action's result code is
 * 200. On success it updates the SMApi cache and either renders again or leaves the screen, so
 * book, book_id and user_info are shared by all handlers.
 */
package vip.ddmao.soft.savemoney.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.adspace.libs.common.SDialogListener;
import vip.adspace.libs.common.SEventManager;
import vip.adspace.libs.common.STips;
import vip.adspace.libs.common.SUtils;
import vip.adspace.libs.ui.BaseActivity;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.core.SMStorage;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.models.sm_book_team;
import vip.ddmao.soft.webapi.Api;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_info;
import vip.ddmao.soft.webapi.models.api_user_vip_info;

public class BookSettingActivity extends BaseActivity {
    /**
     * Starts as the book SMApi reports as currently shown. initUI replaces it when the launching
     * intent carries a "book_id" extra, and every request below sends this value.
     */
    String book_id = SMApi.getInstance().getShowBookId();
    /**
     * Cached book for book_id. It is null until initUI loads it. The sm_get_book translate
     * listeners replace it after each edit, so updateUI always renders the latest copy held here.
     */
    sm_book book = null;
    /**
     * Logged-in user, refreshed from ApiCache at the start of every updateUI. The ownership checks
     * in the click handlers compare its user_id with the book's, ignoring case.
     */
    api_user_info user_info = null;
    @BindView(R.id.listView)
    QMUIGroupListView listView;
    @BindView(R.id.btn_delete)
    Button btn_delete;
    /**
     * Kept as a field so showGuide can point the one-time tutorial at this row's detail text after
     * updateUI has rebuilt the list.
     */
    QMUICommonListItemView itemView4;

    @BindView(R.id.space_layout_header_item_title_icon)
    ImageView space_layout_header_item_title_icon;

    @BindView(R.id.space_layout_header_item_title)
    TextView space_layout_header_item_title;


    @BindView(R.id.space_layout_header_item_left_icon)
    ImageView space_layout_header_item_left_icon;

    @BindView(R.id.space_layout_header_item_right_icon)
    ImageView space_layout_header_item_right_icon;

    /**
     * Calls the base setup, then sets the navigation bar colour to the light background used by
     * this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setNavigationColor(getResColor(R.color.space_color_f5f5f5));
    }

    /**
     * Resolves which book to edit and attaches the header and button handlers. Rows are not built
     * here; updateUI does that on resume.
     */
    @Override
    protected void initUI(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The intent extra takes priority over the book id captured when the object was created.
        if (intent.hasExtra("book_id")) {
            this.book_id = intent.getStringExtra("book_id");
        }
        this.book = SMApi.getInstance().getBook(this.book_id);
        // With no cached book there is nothing to configure. The user sees a failure tip whose
        // callback leaves the screen, and the early return skips wiring the header and delete
        // button.
        if (this.book == null) {
            STips.failed(activity, "请选择需要设置的账本", () -> {
                gotoBack();
            });
            return;
        }

        // Header setup: dark title in slightly heavier text and a tinted back arrow made visible.
        // The arrow routes through exit() rather than calling gotoBack directly.
        this.space_layout_header_item_title.setTextColor(this.getResColor(R.color.space_color_333));
        SUtils.setMiddleBold(this.space_layout_header_item_title, 1.2F);
        this.space_layout_header_item_title.setText("账本设置");
        this.space_layout_header_item_left_icon.setColorFilter(this.getResColor(R.color.space_color_333));
        this.space_layout_header_item_left_icon.setVisibility(View.VISIBLE);
        this.space_layout_header_item_left_icon.setImageResource(R.drawable.space_back);

        this.space_layout_header_item_left_icon.setOnClickListener(v -> {
            this.exit();
        });
        // The single button either deletes or leaves the book. The owner, matched by user_id
        // ignoring case, deletes; anyone else leaves. user_info is filled by updateUI, which
        // onResume calls.
        btn_delete.setOnClickListener(v -> {
            if (user_info.user_id.equalsIgnoreCase(this.book.user_id)) {
                // System-created books cannot be deleted even by their owner. updateUI already
                // disables the button in that case, and this check repeats the rule at click time.
                if (this.book.is_system) {
                    STips.failed(activity, "系统创建账本，无法删除！");
                    return;
                }
                ConfirmBox.confirm(activity, "提示", "确认删除账本吗？\n账本一旦删除将无法恢复！", "取消", "立即删除", new SDialogListener() {
                    @Override
                    public void onAction(Object object, int index, String text) {
                        // Api is a shared queue: clearing it first keeps actions left from an
                        // earlier request out of this one, which carries only sm_remove_book.
                        Api.getInstance().clear();
                        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_remove_book", new HashMap<String, Object>() {{
                            put("book_id", book.book_id);
                        }}));
                        Api.getInstance().request(new Api.ResponseListener() {
                            @Override
                            public void onRequestError(int code, String message) {
                                STips.failed(activity, message);
                            }

                            @Override
                            public void onRequestSuccess() {
                                // A successful transport can still carry an application error, so
                                // the per-action result code must equal 200 before the local cache
                                // is changed.
                                Api.ApiResult result = Api.getInstance().getResult("sm_remove_book");
                                if (result.code != 200) {
                                    STips.failed(activity, result.message);
                                    return;
                                }
                                // Drops the book from the local SMApi cache only after the server
                                // confirms. The success tip's callback then closes this screen,
                                // since the book no longer exists.
                                SMApi.getInstance().removeBook(book_id);
                                STips.success(activity, "删除成功", () -> {
                                    gotoBack();
                                });
                            }
                        });
                    }
                });
                return;
            }
            // Non-owner path: asks the server to set the current user's own team record to state 3
            // for this book.
            ConfirmBox.confirm(activity, "提示", "确认退出账本吗？", "取消", "退出", new SDialogListener() {
                @Override
                public void onAction(Object object, int index, String text) {
                    Api.getInstance().clear();
                    Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_edit_book_team", new HashMap<String, Object>() {{
                        put("team_user_id", user_info.user_id);
                        put("book_id", book_id);
                        put("key", "state");
                        put("value", 3);
                    }}), new Api.ApiTranslateListener<sm_book_team>() {
                        @Override
                        public void onResponse(String action, sm_book_team sm_book_team) {
                            SMApi.getInstance().setBookTeam(book_id, user_info.user_id, sm_book_team);
                        }

                        @Override
                        public void onResponseList(String action, List<sm_book_team> list) {

                        }

                        @Override
                        public void onResponseError(String action, int code, String message) {

                        }
                    }, sm_book_team.class);

                    Api.getInstance().request(new Api.ResponseListener() {
                        @Override
                        public void onRequestError(int code, String message) {
                            STips.failed(activity, message);
                        }

                        @Override
                        public void onRequestSuccess() {
                            Api.ApiResult result = Api.getInstance().getResult("sm_edit_book_team");
                            if (result.code != 200) {
                                STips.failed(activity, result.message);
                                return;
                            }
                            // After leaving, the book is removed from this user's local cache just
                            // as after a deletion, and the screen closes.
                            SMApi.getInstance().removeBook(book_id);
                            STips.success(activity, "退出成功", () -> {
                                gotoBack();
                            });
                        }
                    });
                }
            });

        });
    }


    /**
     * Back-arrow handler. It only calls gotoBack, so any extra work before leaving belongs here.
     */
    void exit() {
        this.gotoBack();
    }

    /**
     * Rebuilds the whole screen from cached data: button state, the four settings rows, the member
     * section when the book is shared, and finally the guide. It is called on resume and after
     * each successful edit, so it clears the list first to avoid duplicate sections.
     */
    void updateUI() {
        this.user_info = ApiCache.getInstance().getUserInfo();
        // Nothing is drawn until both the user and the book are known. For example, when initUI
        // found no book, this returns and the list stays empty.
        if (this.user_info == null || this.book == null) {
            return;
        }
        // Button state by case: a non-owner gets an enabled "leave" label; an owner of a
        // non-system book gets an enabled "delete"; an owner of a system book keeps the disabled
        // "delete" set here.
        this.btn_delete.setEnabled(false);
        this.btn_delete.setText("删除账本");
        if (!(this.user_info.user_id.equalsIgnoreCase(this.book.user_id))) {
            this.btn_delete.setEnabled(true);
            this.btn_delete.setText("退出账本");
        } else if (!this.book.is_system) {
            this.btn_delete.setEnabled(true);
        }

        // Without this, each call would append another copy of every section to the group list.
        this.listView.removeAllViews();


        QMUICommonListItemView itemView1 = listView.createItemView("账本名称");
        itemView1.setTag(ItemType.Name);
        itemView1.setDetailText(this.book.book_name);
        itemView1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemView2 = listView.createItemView("账本用途");
        itemView2.setTag(ItemType.Desc);
        itemView2.setDetailText(this.book.book_description);
        itemView2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemView3 = listView.createItemView("记账类型");
        String type_desc = "全部都记";
        // Maps book_direction to its label: 0 all entries, 1 income only, 2 expense only. Any
        // other value keeps the "all" default set above.
        switch (this.book.book_direction) {
            case 0:
                type_desc = "全部都记";
                break;
            case 1:
                type_desc = "只记收入";
                break;
            case 2:
                type_desc = "只记支出";
                break;
        }
        itemView3.setTag(ItemType.Type);
        itemView3.setDetailText(type_desc);
        itemView3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Assigned to the field, not a local, because showGuide needs this row's view after the
        // method returns.
        this.itemView4 = listView.createItemView("多人共同记账");
        String shared_desc = this.book.is_shared ? "允许" : "不允许";
        itemView4.setTag(ItemType.Shared);
        itemView4.setDetailText(shared_desc);
        itemView4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // One listener serves all four settings rows and routes by the ItemType tag set on each.
        // Member rows use a separate listener, since their tags are user id strings.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the cast below. Only list item views carry the ItemType tag.
                if (!(v instanceof QMUICommonListItemView)) {
                    return;
                }
                QMUICommonListItemView itemView = (QMUICommonListItemView) v;
                ItemType itemType = (ItemType) itemView.getTag();
                // Only the owner may edit book fields. Everyone else gets a tip and no dialog
                // opens.
                if (!(user_info.user_id.equalsIgnoreCase(book.user_id))) {
                    STips.failed(activity, "只允许管理员修改账本信息");
                    return;
                }
                switch (itemType) {
                    case Name: {
                        EditBox editBox = new EditBox(activity, "请输入账本名称", book.book_name, "修改账本名称", "取消", "保存");
                        editBox.setEditListener((dialog, index, text) -> {
                            // Empty input shows a tip and returns without closing the edit box, so
                            // the user can correct it. The box closes only after the server
                            // accepts the change.
                            if (TextUtils.isEmpty(text)) {
                                STips.failed(activity, "账本名称不能为空");
                                return;
                            }
                            // Clears the shared queue, then batches two actions in one request:
                            // sm_edit_book with key "name", followed by sm_get_book to fetch the
                            // updated book.
                            Api.getInstance().clear();
                            Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_edit_book", new HashMap<String, Object>() {{
                                put("book_id", book_id);
                                put("key", "name");
                                put("value", text);
                            }}));
                            Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book", new HashMap<String, Object>() {{
                                put("book_id", book_id);
                            }}), new Api.ApiTranslateListener<sm_book>() {
                                @Override
                                public void onResponse(String action, sm_book sm_book) {
                                    SMApi.getInstance().setBook(sm_book);
                                    book = SMApi.getInstance().getBook(book_id);
                                }

                                @Override
                                public void onResponseList(String action, List<sm_book> list) {

                                }

                                @Override
                                public void onResponseError(String action, int code, String message) {

                                }
                            }, sm_book.class);

                            Api.getInstance().request(new Api.ResponseListener() {
                                @Override
                                public void onRequestError(int code, String message) {
                                    STips.failed(activity, message);
                                }

                                @Override
                                public void onRequestSuccess() {
                                    // Success is judged only by the sm_edit_book result. The
                                    // sm_get_book result reaches the app through its translate
                                    // listener, and its error callback does nothing.
                                    Api.ApiResult result = Api.getInstance().getResult("sm_edit_book");
                                    if (result.code != 200) {
                                        STips.failed(activity, result.message);
                                        return;
                                    }
                                    editBox.close();
                                    updateUI();
                                    STips.success(activity, "修改成功！");
                                }
                            });
                        });
                        editBox.show();

                        break;
                    }
                    case Desc: {
                        // Same flow as the name edit, but with key "desc" and the book description
                        // as the starting text.
                        EditBox editBox = new EditBox(activity, "请输入账本用途", book.book_description, "修改账本用途", "取消", "保存");
                        editBox.setEditListener((dialog, index, text) -> {
                            if (TextUtils.isEmpty(text)) {
                                STips.failed(activity, "账本用途不能为空");
                                return;
                            }
                            Api.getInstance().clear();
                            // As with the name, the edit and a fresh sm_get_book go out together
                            // so the cached book matches the server afterwards.
                            Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_edit_book", new HashMap<String, Object>() {{
                                put("book_id", book_id);
                                put("key", "desc");
                                put("value", text);
                            }}));
                            Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book", new HashMap<String, Object>() {{
                                put("book_id", book_id);
                            }}), new Api.ApiTranslateListener<sm_book>() {
                                @Override
                                public void onResponse(String action, sm_book sm_book) {
                                    SMApi.getInstance().setBook(sm_book);
                                    book = SMApi.getInstance().getBook(book_id);
                                }

                                @Override
                                public void onResponseList(String action, List<sm_book> list) {

                                }

                                @Override
                                public void onResponseError(String action, int code, String message) {

                                }
                            }, sm_book.class);

                            Api.getInstance().request(new Api.ResponseListener() {
                                @Override
                                public void onRequestError(int code, String message) {
                                    STips.failed(activity, message);
                                }

                                @Override
                                public void onRequestSuccess() {
                                    // On code 200 the dialog closes and the rows are rebuilt from
                                    // the refreshed book. Any other code shows the server message
                                    // and leaves the dialog open.
                                    Api.ApiResult result = Api.getInstance().getResult("sm_edit_book");
                                    if (result.code != 200) {
                                        STips.failed(activity, result.message);
                                        return;
                                    }
                                    editBox.close();
                                    updateUI();
                                    STips.success(activity, "修改成功！");
                                }
                            });
                        });
                        editBox.show();
                        break;
                    }
                    case Type: {
                        // The dialog's item order must match the book_direction codes, because the
                        // stored value is used directly as the checked index and the tapped index
                        // is sent as the new value.
                        int checkedIndex = book.book_direction;
                        new QMUIDialog.CheckableDialogBuilder(activity)
                                .setCheckedIndex(checkedIndex)
                                .addItems(new String[]{"全部都记", "只记收入", "只记支出"}, (dialog, which) -> {
                                    dialog.dismiss();
                                    // Picking the option already checked sends nothing. For
                                    // example, with book_direction 1 and a tap on index 1 the
                                    // dialog just closes; a tap on index 2 sends "type" = 2.
                                    if (which != checkedIndex) {
                                        Api.getInstance().clear();
                                        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_edit_book", new HashMap<String, Object>() {{
                                            put("book_id", book_id);
                                            put("key", "type");
                                            put("value", which);
                                        }}));
                                        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book", new HashMap<String, Object>() {{
                                            put("book_id", book_id);
                                        }}), new Api.ApiTranslateListener<sm_book>() {
                                            @Override
                                            public void onResponse(String action, sm_book sm_book) {
                                                SMApi.getInstance().setBook(sm_book);
                                                book = SMApi.getInstance().getBook(book_id);
                                            }

                                            @Override
                                            public void onResponseList(String action, List<sm_book> list) {

                                            }

                                            @Override
                                            public void onResponseError(String action, int code, String message) {

                                            }
                                        }, sm_book.class);

                                        Api.getInstance().request(new Api.ResponseListener() {
                                            @Override
                                            public void onRequestError(int code, String message) {
                                                STips.failed(activity, message);
                                            }

                                            @Override
                                            public void onRequestSuccess() {
                                                Api.ApiResult result = Api.getInstance().getResult("sm_edit_book");
                                                if (result.code != 200) {
                                                    STips.failed(activity, result.message);
                                                    return;
                                                }
                                                // There is no edit box to close here: the choice
                                                // dialog was already dismissed before the request
                                                // went out.
                                                updateUI();
                                                STips.success(activity, "修改成功！");
                                            }
                                        });
                                    }
                                })
                                .create().show();
                        break;
                    }
                    case Shared: {
                        // Maps the boolean to the dialog's index order, where index 0 is "not
                        // allowed" and index 1 is "allowed".
                        int checkedIndex = book.is_shared ? 1 : 0;
                        new QMUIDialog.CheckableDialogBuilder(activity)
                                .setCheckedIndex(checkedIndex)
                                .addItems(new String[]{"不允许", "允许"}, (dialog, which) -> {
                                    dialog.dismiss();
                                    if (which != checkedIndex) {
                                        Api.getInstance().clear();
                                        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_edit_book", new HashMap<String, Object>() {{
                                            put("book_id", book_id);
                                            put("key", "shared");
                                            // Sends a boolean, not the index. For example,
                                            // is_shared false gives checked index 0; tapping index
                                            // 1 sends true, and the next render adds the member
                                            // section.
                                            put("value", which == 1);
                                        }}));
                                        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book", new HashMap<String, Object>() {{
                                            put("book_id", book_id);
                                        }}), new Api.ApiTranslateListener<sm_book>() {
                                            @Override
                                            public void onResponse(String action, sm_book sm_book) {
                                                SMApi.getInstance().setBook(sm_book);
                                                book = SMApi.getInstance().getBook(book_id);
                                            }

                                            @Override
                                            public void onResponseList(String action, List<sm_book> list) {

                                            }

                                            @Override
                                            public void onResponseError(String action, int code, String message) {

                                            }
                                        }, sm_book.class);

                                        Api.getInstance().request(new Api.ResponseListener() {
                                            @Override
                                            public void onRequestError(int code, String message) {
                                                STips.failed(activity, message);
                                            }

                                            @Override
                                            public void onRequestSuccess() {
                                                Api.ApiResult result = Api.getInstance().getResult("sm_edit_book");
                                                if (result.code != 200) {
                                                    STips.failed(activity, result.message);
                                                    return;
                                                }
                                                updateUI();
                                                STips.success(activity, "修改成功！");
                                            }
                                        });
                                    }
                                })
                                .create().show();
                        break;
                    }
                }
            }
        };
        // All four rows share one section and one click listener. The order added here is the
        // order shown.
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this.activity)
                .addItemView(itemView1, onClickListener)
                .addItemView(itemView2, onClickListener)
                .addItemView(itemView3, onClickListener)
                .addItemView(itemView4, onClickListener);
        section.addTo(this.listView);
        // The member section exists only for shared books. Turning sharing off hides it on the
        // next render.
        if (this.book.is_shared) {
            // Owner: tapping their own row edits their nickname, and tapping another member opens
            // the approve/remove dialog. Non-owner: only their own row responds, with the nickname
            // edit; other rows do nothing.
            View.OnClickListener memberClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QMUICommonListItemView itemView = (QMUICommonListItemView) v;
                    String user_id = (String) itemView.getTag();
                    if (book.user_id.equalsIgnoreCase(user_info.user_id)) {
                        if (user_id.equalsIgnoreCase(user_info.user_id)) {
                            showEditNickNameDialog(user_id);
                        } else {
                            showTeamPermissionDialog(user_id);
                        }
                        return;
                    }
                    if (user_id.equalsIgnoreCase(user_info.user_id)) {
                        showEditNickNameDialog(user_id);
                    }
                }
            };
            section = QMUIGroupListView.newSection(this.activity).setTitle("成员(普通用户最多容纳3个成员，VIP用户最多20个成员)");
            // Gathers members in state 0 followed by those in state 1, so pending requests are
            // listed above accepted members. Records in other states are not shown.
            List<sm_book_team> state0 = SMApi.getInstance().getBookTeams(this.book_id, 0);
            List<sm_book_team> state1 = SMApi.getInstance().getBookTeams(this.book_id, 1);
            state0.addAll(state1);
            List<sm_book_team> book_teams = state0;
            List<QMUICommonListItemView> items = new ArrayList<>();

            if (book_teams.size() > 0) {
                for (int i = 0; i < book_teams.size(); i++) {
                    sm_book_team team = book_teams.get(i);
                    String nickname = team.nickname;
                    // Marks the current user's own row by appending a suffix to the nickname,
                    // matching ids without regard to case.
                    if (this.user_info.user_id.equalsIgnoreCase(team.user_id)) {
                        nickname += "(我)";
                    }
                    QMUICommonListItemView itemView_head_image = listView.createItemView(nickname);
                    String role = "";
                    itemView_head_image.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    // Loads the member's avatar asynchronously with a placeholder and circular
                    // crop. When ready it is scaled to a 24dp square bitmap before being set as
                    // the row icon, so large images do not stretch the row.
                    Glide.with(activity)
                            .load(team.headimage)
                            .placeholder(R.drawable.a443)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(SUtils.DrawableToBitmap(resource), QMUIDisplayHelper.dp2px(activity, 24), QMUIDisplayHelper.dp2px(activity, 24), true);
                                    itemView_head_image.setImageDrawable(new BitmapDrawable(context.getResources(), resizedBitmap));
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }
                            });
                    // The tag holds the member's user id, which memberClickListener reads to
                    // choose a dialog.
                    itemView_head_image.setTag(team.user_id);
                    // The book owner's row is always labelled as administrator, whatever its team
                    // state.
                    if (this.book.user_id.equalsIgnoreCase(team.user_id)) {
                        role = "管理员";
                    } else {
                        switch (team.state) {
                            // Pending request: adds a 14dp red dot as a custom accessory view to
                            // flag a row that needs the owner's decision.
                            case 0: {
                                role = "申请加入";
                                itemView_head_image.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
                                ImageView imageView = new ImageView(activity);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(QMUIDisplayHelper.dp2px(activity, 14), QMUIDisplayHelper.dp2px(activity, 14));
                                imageView.setLayoutParams(layoutParams);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.setImageResource(R.drawable.red_point);
                                itemView_head_image.addAccessoryCustomView(imageView);
                                break;
                            }
                            case 1: {
                                role = "已通过";
                                break;
                            }
                        }
                    }
                    itemView_head_image.setDetailText(role);
                    items.add(itemView_head_image);
                }
            }
            // The section is attached only when it has at least one row, so a shared book with no
            // listed members shows no empty member header.
            if (items.size() > 0) {
                section.setTitle("成员(普通用户最多容纳3个成员，VIP用户最多20个成员)");
                for (int i = 0; i < items.size(); i++) {
                    section.addItemView(items.get(i), memberClickListener);
                }
                section.addTo(this.listView);
            }
        }

        // Runs after the rows exist, because the guide targets itemView4, which is created earlier
        // in this method.
        this.showGuide();
    }

    /**
     * Lets a member rename their entry in the book's team. It does nothing if SMApi has no team
     * record for this book and user.
     */
    void showEditNickNameDialog(String team_user_id) {
        sm_book_team book_team = SMApi.getInstance().getBookTeam(this.book_id, team_user_id);
        if (book_team == null) {
            return;
        }
        EditBox editBox = new EditBox(this.activity, "请输入成员称呼", book_team.nickname, "修改成员称呼", "取消", "保存");
        editBox.setEditListener((dialog, index, text) -> {
            // An empty name shows a tip and keeps the box open. Only a server-accepted change
            // closes it.
            if (TextUtils.isEmpty(text)) {
                STips.failed(activity, "成员称呼不能为空");
                return;
            }
            Api.getInstance().clear();
            // Sends sm_edit_book_team with key "nickname". The translate listener writes the
            // returned record back into SMApi so the rebuilt member row shows the new name.
            Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_edit_book_team", new HashMap<String, Object>() {{
                put("team_user_id", team_user_id);
                put("book_id", book_id);
                put("key", "nickname");
                put("value", text);
            }}), new Api.ApiTranslateListener<sm_book_team>() {
                @Override
                public void onResponse(String action, sm_book_team sm_book_team) {
                    SMApi.getInstance().setBookTeam(book_id, team_user_id, sm_book_team);
                }

                @Override
                public void onResponseList(String action, List<sm_book_team> list) {

                }

                @Override
                public void onResponseError(String action, int code, String message) {

                }
            }, sm_book_team.class);

            Api.getInstance().request(new Api.ResponseListener() {
                @Override
                public void onRequestError(int code, String message) {
                    STips.failed(activity, message);
                }

                @Override
                public void onRequestSuccess() {
                    // Only code 200 closes the box and rebuilds the screen. Transport errors and
                    // non-200 results both show a failure tip.
                    Api.ApiResult result = Api.getInstance().getResult("sm_edit_book_team");
                    if (result.code != 200) {
                        STips.failed(activity, result.message);
                        return;
                    }
                    editBox.close();
                    updateUI();
                    STips.success(activity, "修改成功！");
                }
            });
        });
        editBox.show();
    }

    /**
     * Owner-side handling of another member's record, based on its state. State 0 asks whether to
     * accept or reject, state 1 offers removal, and any other state does nothing.
     */
    void showTeamPermissionDialog(String user_id) {
        sm_book_team book_team = SMApi.getInstance().getBookTeam(this.book_id, user_id);
        if (book_team == null) {
            return;
        }
        // VIP status comes from ApiCache. A missing record counts the same as vip_state not equal
        // to 1.
        api_user_vip_info vip_info = ApiCache.getInstance().getData(api_user_vip_info.class);
        List<sm_book_team> state = SMApi.getInstance().getBookTeams(this.book_id, 1);
        int state1_size = 0;
        if (state != null) {
            state1_size = state.size();
        }
        if (book_team.state == 0) {
            // A pending request can be approved only by a VIP owner. Otherwise a prompt appears
            // whose action opens the VIP purchase dialog, and nothing is sent to the server.
            if (vip_info == null || vip_info.vip_state != 1) {
                ConfirmBox.confirm(activity, "提示", "普通用户最多只能3个人共享账本\nVIP用户最高可20人共享账本！", "关闭", "去开通", null, new SDialogListener() {
                    @Override
                    public void onAction(Object o, int i, String s) {
                        VipBuyDialog vipBuyDialog = new VipBuyDialog(activity);
                        vipBuyDialog.show();
                    }
                });
                return;
            }
            // Two listeners are passed. The first sends state 2 for the member and the second
            // sends state 1, and both rebuild the screen on success.
            ConfirmBox.confirm(activity, "提示", "是否同意“" + book_team.nickname + "”加入账本", "拒绝", "同意", new SDialogListener() {
                @Override
                public void onAction(Object object, int index, String text) {
                    //点击拒绝
                    {
                        Api.getInstance().clear();
                        // Writes state 2 for this member. The returned record replaces the cached
                        // one, so after updateUI the row drops out of the list, which shows only
                        // states 0 and 1.
                        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_edit_book_team", new HashMap<String, Object>() {{
                            put("team_user_id", user_id);
                            put("book_id", book_id);
                            put("key", "state");
                            put("value", 2);
                        }}), new Api.ApiTranslateListener<sm_book_team>() {
                            @Override
                            public void onResponse(String action, sm_book_team sm_book_team) {
                                SMApi.getInstance().setBookTeam(book_id, user_id, sm_book_team);
                            }

                            @Override
                            public void onResponseList(String action, List<sm_book_team> list) {

                            }

                            @Override
                            public void onResponseError(String action, int code, String message) {

                            }
                        }, sm_book_team.class);

                        Api.getInstance().request(new Api.ResponseListener() {
                            @Override
                            public void onRequestError(int code, String message) {
                                STips.failed(activity, message);
                            }

                            @Override
                            public void onRequestSuccess() {
                                Api.ApiResult result = Api.getInstance().getResult("sm_edit_book_team");
                                if (result.code != 200) {
                                    STips.failed(activity, result.message);
                                    return;
                                }
                                updateUI();
                                STips.success(activity, "操作成功！");
                            }
                        });
                    }

                }
            }, new SDialogListener() {
                @Override
                public void onAction(Object object, int index, String text) {
                    //点击同意
                    {
                        Api.getInstance().clear();
                        // Writes state 1 for this member. On the next render the row's label
                        // changes from pending to accepted and the red dot disappears.
                        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_edit_book_team", new HashMap<String, Object>() {{
                            put("team_user_id", user_id);
                            put("book_id", book_id);
                            put("key", "state");
                            put("value", 1);
                        }}), new Api.ApiTranslateListener<sm_book_team>() {
                            @Override
                            public void onResponse(String action, sm_book_team sm_book_team) {
                                SMApi.getInstance().setBookTeam(book_id, user_id, sm_book_team);
                            }

                            @Override
                            public void onResponseList(String action, List<sm_book_team> list) {

                            }

                            @Override
                            public void onResponseError(String action, int code, String message) {

                            }
                        }, sm_book_team.class);

                        Api.getInstance().request(new Api.ResponseListener() {
                            @Override
                            public void onRequestError(int code, String message) {
                                STips.failed(activity, message);
                            }

                            @Override
                            public void onRequestSuccess() {
                                Api.ApiResult result = Api.getInstance().getResult("sm_edit_book_team");
                                if (result.code != 200) {
                                    STips.failed(activity, result.message);
                                    return;
                                }
                                updateUI();
                                STips.success(activity, "操作成功！");
                            }
                        });
                    }
                }
            });
        } else if (book_team.state == 1) {
            // Removing an accepted member sets their state to 2, the same value used for a
            // rejected request, which takes them out of the member list.
            ConfirmBox.confirm(activity, "提示", "是否从此账本删除“" + book_team.nickname + "”？", "取消", "确认", null, new SDialogListener() {
                @Override
                public void onAction(Object object, int index, String text) {
                    Api.getInstance().clear();
                    Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_edit_book_team", new HashMap<String, Object>() {{
                        put("team_user_id", user_id);
                        put("book_id", book_id);
                        put("key", "state");
                        put("value", 2);
                    }}), new Api.ApiTranslateListener<sm_book_team>() {
                        @Override
                        public void onResponse(String action, sm_book_team sm_book_team) {
                            SMApi.getInstance().setBookTeam(book_id, user_id, sm_book_team);
                        }

                        @Override
                        public void onResponseList(String action, List<sm_book_team> list) {

                        }

                        @Override
                        public void onResponseError(String action, int code, String message) {

                        }
                    }, sm_book_team.class);

                    Api.getInstance().request(new Api.ResponseListener() {
                        @Override
                        public void onRequestError(int code, String message) {
                            STips.failed(activity, message);
                        }

                        @Override
                        public void onRequestSuccess() {
                            Api.ApiResult result = Api.getInstance().getResult("sm_edit_book_team");
                            if (result.code != 200) {
                                STips.failed(activity, result.message);
                                return;
                            }
                            updateUI();
                            STips.success(activity, "操作成功！");
                        }
                    });
                }
            });
        }


    }

    /**
     * Shows a one-time tap-target tutorial on the sharing row. The flag is saved before the
     * sequence starts, so it will not appear again even if the user leaves partway through.
     */
    void showGuide() {
        if (SMStorage.getInstance().isBoolean("guide_setting_share")) {
            return;
        }
        SMStorage.getInstance().setBoolean("guide_setting_share", true);
        // cancelable(false) means tapping outside does not dismiss it. itemView4 must already
        // exist, which holds because only updateUI calls this, after building that row.
        TapTarget target = TapTarget.forView(itemView4.getDetailTextView(),
                "点击这里开启/关闭多人记账", "^_^")
                .cancelable(false)
                .outerCircleColor(R.color.space_color_999)
                .outerCircleAlpha(0.9f)
                .transparentTarget(true)
                .drawShadow(true)
                .targetRadius(36);
        TapTargetSequence sequence = new TapTargetSequence(activity);
        sequence.targets(target);
        sequence.start();
    }

    /**
     * Receives SEventManager events on the main thread through EventBus. The body ignores every
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onGSEvent(SEventManager.SEventObject eventObject) {
    }

    /**
     * Every return to this screen rebuilds it, so changes made elsewhere, such as a new join
     * request in the cache, appear without restarting it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.updateUI();
    }

    /**
     * Layout that supplies the list, the delete button and the header views bound above.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_setting;
    }

    /**
     * Requests dark navigation bar icons to suit the light navigation colour set in onCreate.
     */
    @Override
    protected boolean getNavigationIconDarkMode() {
        return true;
    }

    /**
     * Requests dark status bar icons, consistent with the light header.
     */
    @Override
    protected boolean getStatusIconDarkMode() {
        return true;
    }

    /**
     * Left empty; the data shown here comes from the SMApi and ApiCache caches through updateUI.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Tags for the four settings rows. The shared click listener switches on them, so adding a row
     * needs both a value here and a case there.
     */
    public enum ItemType {
        Name,
        Desc,
        Type,
        Shared
    }
}
