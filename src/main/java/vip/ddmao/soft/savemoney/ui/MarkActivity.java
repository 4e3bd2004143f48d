/*
 * Drives the screen for entering a new bookkeeping record or editing an existing one, and for
 * managing the record types of the current book. Direction 2 means spending and 1 means income,
 * and it decides which type list, labels and defaults apply. updateUI first loads the book, the
 * types and either the edited record or defaults. After that it only reloads types, using
 * select_year != 0 as its "already loaded" marker. Typing in the description runs parseText
 * through SDefer; its MATCH and SHOW events come back to onGSEvent on the main thread, which
 * updates the type grid and the amount field. Saving, and adding, renaming or deleting a type,
 * each clear the shared Api singleton, queue their actions, send one request and refresh the local
 * SMApi cache from the response.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ansj.domain.Term;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.adspace.libs.common.SAnimMode;
import vip.adspace.libs.common.SDefer;
import vip.adspace.libs.common.SDialogListener;
import vip.adspace.libs.common.SEventManager;
import vip.adspace.libs.common.SLogger;
import vip.adspace.libs.common.STime;
import vip.adspace.libs.common.STips;
import vip.adspace.libs.common.SUtils;
import vip.adspace.libs.ui.BaseActivity;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.core.SMPeriod;
import vip.ddmao.soft.savemoney.core.SMStorage;
import vip.ddmao.soft.savemoney.core.SMWords;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.models.sm_book_record;
import vip.ddmao.soft.savemoney.models.sm_book_type;
import vip.ddmao.soft.savemoney.models.sm_source_type;
import vip.ddmao.soft.savemoney.ui.adapter.RecordTypeAdapter;
import vip.ddmao.soft.webapi.Api;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_vip_info;

/**
 * Holds the form state in plain fields that updateUI, showType, parseText and mark all read and
 * write. Every handler runs from listeners or events, so changing one field's meaning affects
 * several methods.
 */
public class MarkActivity extends BaseActivity {

    @BindView(R.id.space_layout_header_item_left_icon)
    ImageView space_layout_header_item_left_icon;
    @BindView(R.id.space_layout_header_item_right_icon)
    ImageView space_layout_header_item_right_icon;
    @BindView(R.id.space_layout_header_item_right_button)
    TextView space_layout_header_item_right_button;
    @BindView(R.id.title_income)
    TextView title_income;
    @BindView(R.id.title_pay)
    TextView title_pay;
    @BindView(R.id.mart_tip_amount)
    TextView mart_tip_amount;
    @BindView(R.id.mart_tip_desc)
    TextView mart_tip_desc;
    @BindView(R.id.mark_rmb_number)
    EditText mark_rmb_number;
    @BindView(R.id.mark_source)
    LinearLayout mark_source;
    @BindView(R.id.mark_source_text)
    TextView mark_source_text;
    @BindView(R.id.mark_type)
    LinearLayout mark_type;
    @BindView(R.id.mark_type_text)
    TextView mark_type_text;
    @BindView(R.id.mark_time)
    LinearLayout mark_time;
    @BindView(R.id.mark_time_text)
    TextView mark_time_text;
    @BindView(R.id.mark_desc)
    EditText mark_desc;
    @BindView(R.id.mark_desc_count)
    TextView mark_desc_count;
    @BindView(R.id.mark_type_list)
    RecyclerView mark_type_list;
    @BindView(R.id.mark_type_layout)
    QMUILinearLayout mark_type_layout;
    @BindView(R.id.mark_type_switch_text)
    TextView mark_type_switch_text;
    @BindView(R.id.mark_type_switch)
    SwitchCompat mark_type_switch;

    /**
     * Set to true just before mark_desc.setText fills in an edited record's description. The first
     * afterTextChanged call then clears it and returns, so the saved description is not parsed
     * again and the saved amount and type are not overwritten.
     */
    boolean isEditLoad = false;
    /**
     * 2 = spending, 1 = income. It starts from the intent's "type" extra (default 2), but in edit
     * mode updateUI replaces it with the record's own direction.
     */
    int book_direction = 2;
    /**
     * Used as the checked index in showSourceDialog and as the key into sm_source_type.Names in
     * showSourceType, so the map's keys must match the item positions in values() order.
     */
    int sourceType = 1;           // 支付来源
    /**
     * Null right after a direction switch. showType then picks the first type of the active list.
     */
    sm_book_type recordType = null; // 消费类型
    List<sm_book_type> payTypes = new ArrayList<>(); // 消费类型
    List<sm_book_type> incomeTypes = new ArrayList<>(); // 收入类型
    List<sm_book> bookList = new ArrayList<>(); // 所有账簿列表
    /**
     * Null until the first updateUI. mark returns silently while it is null, but the type dialogs
     * read book.book_id without a check.
     */
    sm_book book = null;
    RecordTypeAdapter typeAdapter = null;
    QMUITipDialog loadingDialog;
    /**
     * A value of 0 means updateUI has not run its first full load. select_month is zero-based like
     * Calendar.MONTH.
     */
    int select_year = 0;
    int select_month = 0;
    int select_day = 0;
    /**
     * A non-null value puts the screen in edit mode. This changes exitMark, adds record_id to the
     * save request, and picks updateRecord over addRecord.
     */
    sm_book_record editRecord = null;

    /**
     * Intent extras are read before super.onCreate, so these fields already hold their values when
     * the base class setup runs. Only a new record restores the last used pay source; an edited
     * record gets its source from updateUI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().hasExtra("record_id")) {
            String record_id = getIntent().getStringExtra("record_id");
            editRecord = SMApi.getInstance().getRecord(record_id);
        } else {
            sourceType = SMApi.getInstance().getLastUsedPaySource();
        }
        book_direction = getIntent().getIntExtra("type", 2);
        super.onCreate(savedInstanceState);
        setNavigationColor(getResColor(R.color.space_color_f5f5f5));

        SLogger.d("book_direction:" + book_direction);
    }

    /**
     * Sends the back press through exitMark so that unsaved input gets the same confirmation as
     * the close icon.
     */
    @Override
    public void singleBackPress() {
        exitMark();
    }

    /**
     * In edit mode the screen closes without asking. For a new record it asks only if the amount
     * or description text is non-empty; if both are empty it closes at once.
     */
    void exitMark() {
        if (editRecord != null) {
            gotoBack();
        } else {
            String amount = mark_rmb_number.getText().toString();
            String desc = mark_desc.getText().toString();
            if (TextUtils.isEmpty(amount) && TextUtils.isEmpty(desc)) {
                gotoBack();
            } else {
                // The confirm callback goes back without reading index, so whichever choice
                // ConfirmBox reports through it leaves the screen.
                ConfirmBox.confirm(activity, "提示", "确认放弃记录吗？", "返回", "确定", (object, index, text) -> {
                    gotoBack();
                });
            }
        }
    }

    /**
     * Checks run in this order: an empty amount shows a tip and focuses the field, a missing book
     * or type returns with no message, and a logged-in user is required. Only then does the
     * request start.
     */
    void mark() {
        String amount = mark_rmb_number.getText().toString();
        String desc = mark_desc.getText().toString();

        if (TextUtils.isEmpty(amount)) {
            STips.failed(activity, "请输入金额");
            mark_rmb_number.requestFocus();
            return;
        }
        if (book == null || recordType == null) return;

        if (ApiCache.getInstance().getUserInfo() == null) {
            STips.failed(activity, "请您先登录");
            return;
        }

        // The loading dialog cannot be cancelled, so the user cannot leave while the request is
        // pending. Both outcomes of the request dismiss it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // The source is stored as last used before the request, so it is kept even if saving
        // fails.
        SMApi.getInstance().setLastUsedPaySource(sourceType);

        // Builds local midnight of the chosen day. Calendar.set leaves the current milliseconds in
        // place, but dividing by 1000 on the book_time line drops them, so the server gets whole
        // seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(select_year, select_month, select_day, 0, 0, 0);

        Map<String, Object> param = new HashMap<>();
        // New and edited records both use the same sm_add_book_record action. Only the presence of
        // record_id tells them apart.
        if (editRecord != null) {
            param.put("record_id", editRecord.record_id);
        }
        param.put("book_id", book.book_id);
        param.put("type_name", recordType.type_name);
        param.put("book_source", sourceType);
        param.put("book_direction", book_direction);
        param.put("book_time", calendar.getTimeInMillis() / 1000);

        // The amount is sent exactly as typed. It may be text that onGSEvent formatted with
        // "0.##", for example "12.5".
        param.put("amount", amount);
        param.put("desc", desc);

        // Api is a shared singleton, so clear() drops any action still queued by an earlier
        // request before this one is added.
        Api.getInstance().clear();
        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_add_book_record", param), new Api.ApiTranslateListener<sm_book_record>() {
            @Override
            public void onResponseList(String requestMethod, List<sm_book_record> body) {

            }

            @Override
            public void onResponse(String requestMethod, sm_book_record t) {
                if (editRecord == null) {
                    SMApi.getInstance().addRecord(t);
                } else {
                    SMApi.getInstance().updateRecord(t);
                }

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(t.record_date * 1000L);
                long beginTime = SMPeriod.getWeekSection(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).begin_time;
                SMApi.getInstance().addVersion(book.book_id, beginTime);
            }

            @Override
            public void onResponseError(String requestMethod, int code, String message) {

            }
        }, sm_book_record.class);
        Api.getInstance().request(new Api.ResponseListener() {
            @Override
            public void onRequestError(int code, String message) {
                loadingDialog.dismiss();
                STips.failed(context, message);
            }

            // Transport success is not enough: the saved outcome is judged by the
            // sm_add_book_record result code, and only 200 shows the success tip and closes the
            // screen.
            @Override
            public void onRequestSuccess() {
                loadingDialog.dismiss();
                Api.ApiResult result = Api.getInstance().getResult("sm_add_book_record");
                if (result.code == 200) {
                    if (editRecord == null) {
                        STips.success(activity, "添加成功！", () -> {
                            gotoBack();
                        });
                    } else {
                        STips.success(activity, "修改成功！", () -> {
                            gotoBack();
                        });
                    }
                } else {
                    STips.failed(activity, result.message);
                }
            }
        });
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // One tip dialog is created here and reused by the save and type requests.
        loadingDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create();
        SUtils.setMiddleBold(title_income, 1.5F);
        SUtils.setMiddleBold(title_pay, 1.5F);
        space_layout_header_item_left_icon.setColorFilter(getResColor(R.color.space_color_333));
        space_layout_header_item_left_icon.setVisibility(View.VISIBLE);
        space_layout_header_item_left_icon.setImageResource(R.drawable.close);
        space_layout_header_item_left_icon.setOnClickListener(v -> {
            exitMark();
        });
        space_layout_header_item_right_button.setOnClickListener(v -> {
            mark();
        });
        space_layout_header_item_right_button.setVisibility(View.VISIBLE);
        space_layout_header_item_right_button.setText("保存");

        // The stored preference sets the starting state of the switch and of the type grid.
        // Toggling the switch later only saves the preference and changes its label; it does not
        // show or hide the grid now.
        mark_type_switch.setChecked(SMStorage.getInstance().isBoolean("book_type_list_default_visible"));
        mark_type_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SLogger.d("isChecked:" + isChecked);
            SMStorage.getInstance().setBoolean("book_type_list_default_visible", isChecked);
            mark_type_switch_text.setText(mark_type_switch.isChecked() ? "默认展开" : "默认不展开");
        });

        mark_type_switch_text.setText(mark_type_switch.isChecked() ? "默认展开" : "默认不展开");
        mark_type_layout.setVisibility(mark_type_switch.isChecked() ? View.VISIBLE : View.GONE);

        mark_source.setOnClickListener(v -> {
            showSourceDialog();
        });
        mark_time.setOnClickListener(v -> {
            showDateDialog();
        });
        // Tapping the type row toggles the grid for this screen only, without touching the stored
        // preference.
        mark_type.setOnClickListener(v -> {
            mark_type_layout.setVisibility(mark_type_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });

        typeAdapter = new RecordTypeAdapter(context);
        // A non-null type becomes the selection and the grid is redrawn. A null type is treated as
        // a request to add a type, which is refused unless the cached VIP info exists and has
        // vip_state 1.
        typeAdapter.setItemClickListener((context, adapter, type) -> {
            if (type != null) {
                recordType = type;
                showType();
            } else {
                api_user_vip_info vipData = ApiCache.getInstance().getData(api_user_vip_info.class);
                if (vipData == null || vipData.vip_state != 1) {
                    ConfirmBox.confirm(activity, "提示", "普通用户无法自定义类型！\nVIP用户不受限制！", "关闭", "去开通", null, (drawable, description, tag) -> {
                        new VipBuyDialog(activity).show();
                    });
                    return;
                }
                addType();
            }
        });
        // A long press on the null entry goes straight to addType without the VIP check the plain
        // click makes. On a real type it opens an info dialog whose change and delete listeners
        // are set up below.
        typeAdapter.setItemLongClickListener((context, adapter, type) -> {
            if (type == null) {
                addType();
            } else {
                TypeInfoDialog infoDialog = new TypeInfoDialog(activity, type);
                infoDialog.setChangeDialogListener(new SDialogListener() {
                    @Override
                    public void onAction(Object returnValue, int which, String input) {
                        TypeInfoEditDialog editDialog = new TypeInfoEditDialog(activity, type);
                        editDialog.setChangeDialogListener(new SDialogListener() {
                            @Override
                            public void onAction(Object returnValue, int which, String input) {
                                if (TextUtils.isEmpty(input)) {
                                    STips.toast(activity, "请输入分类名称！");
                                    return;
                                }
                                // The duplicate check is case-insensitive and is skipped when the
                                // new name equals the old one ignoring case. A rename that only
                                // changes letter case ("food" to "Food") therefore passes.
                                if (!input.equalsIgnoreCase(type.type_name)) {
                                    for (sm_book_type bookType : typeAdapter.getTypeList()) {
                                        if (bookType.type_name.equalsIgnoreCase(input)) {
                                            STips.toast(activity, "分类已存在！");
                                            return;
                                        }
                                    }
                                }
                                editDialog.close();

                                loadingDialog.show();

                                // Joins the chosen keywords with "|" and drops the last separator,
                                // for example ["a","b"] -> "a|b|" -> "a|b". A null value or empty
                                // list gives "", which the matchers skip. The "|" format is what
                                // matchBookTypeFromInput splits on.
                                String key = "";
                                if (returnValue != null) {
                                    List<String> keys = (List<String>) returnValue;
                                    for (int j = 0; j < keys.size(); j++) {
                                        key += keys.get(j) + "|";
                                    }
                                    if (!TextUtils.isEmpty(key)) {
                                        key = key.substring(0, key.length() - 1);
                                    }
                                }

                                Map<String, Object> param = new HashMap<>();
                                param.put("book_id", book.book_id);
                                param.put("type_name_old", type.type_name);
                                param.put("type_name_new", input);
                                param.put("type_direction", type.type_direction);
                                param.put("type_keywords", key);
                                param.put("is_system", type.is_system);

                                // Two actions go in one request: the set first, then a get whose
                                // list response replaces the cached types for this book. If the
                                // get fails, setBookTypes receives null.
                                Api.getInstance().clear();
                                Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_set_book_type_v2", param));
                                Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book_type_v2", param), new Api.ApiTranslateListener<sm_book_type>() {
                                    @Override
                                    public void onResponseList(String requestMethod, List<sm_book_type> body) {
                                        SMApi.getInstance().setBookTypes(book, body);
                                    }

                                    @Override
                                    public void onResponse(String requestMethod, sm_book_type t) {

                                    }

                                    @Override
                                    public void onResponseError(String requestMethod, int code, String message) {
                                        SMApi.getInstance().setBookTypes(book, null);
                                    }
                                }, sm_book_type.class);
                                Api.getInstance().request(new Api.ResponseListener() {
                                    @Override
                                    public void onRequestError(int code, String message) {
                                        loadingDialog.dismiss();
                                        STips.failed(context, message);
                                    }

                                    @Override
                                    public void onRequestSuccess() {
                                        loadingDialog.dismiss();
                                        // Success is judged only by the set action's code.
                                        // updateUI then rereads the types from the cache the get
                                        // action refreshed.
                                        Api.ApiResult result = Api.getInstance().getResult("sm_set_book_type_v2");
                                        if (result.code == 200) {
                                            STips.success(activity, "修改成功！", () -> {
                                                updateUI();
                                            });
                                        } else {
                                            STips.failed(activity, result.message);
                                        }
                                    }
                                });
                            }
                        });
                        editDialog.show();
                    }
                });
                infoDialog.setDeleteDialogListener(new SDialogListener() {
                    @Override
                    public void onAction(Object returnValue, int which, String input) {
                        // showType appends one null entry after the types. If the adapter shows
                        // every entry, a count of 2 means only one real type is left, so deleting
                        // is refused.
                        if (typeAdapter.getItemCount() <= 2) {
                            STips.toast(activity, "至少需要一个分类");
                            return;
                        }

                        loadingDialog.show();

                        // The type is identified by book, name, direction and is_system. The same
                        // map is reused for the get action that follows.
                        Map<String, Object> param = new HashMap<>();
                        param.put("book_id", book.book_id);
                        param.put("type_name", type.type_name);
                        param.put("type_direction", type.type_direction);
                        param.put("is_system", type.is_system);

                        Api.getInstance().clear();
                        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_delete_book_type_v2", param));
                        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book_type_v2", param), new Api.ApiTranslateListener<sm_book_type>() {
                            @Override
                            public void onResponseList(String requestMethod, List<sm_book_type> body) {
                                SMApi.getInstance().setBookTypes(book, body);
                            }

                            @Override
                            public void onResponse(String requestMethod, sm_book_type t) {

                            }

                            @Override
                            public void onResponseError(String requestMethod, int code, String message) {
                                SMApi.getInstance().setBookTypes(book, null);
                            }
                        }, sm_book_type.class);
                        Api.getInstance().request(new Api.ResponseListener() {
                            @Override
                            public void onRequestError(int code, String message) {
                                loadingDialog.dismiss();
                                STips.failed(context, message);
                            }

                            @Override
                            public void onRequestSuccess() {
                                loadingDialog.dismiss();
                                Api.ApiResult result = Api.getInstance().getResult("sm_delete_book_type_v2");
                                if (result.code == 200) {
                                    STips.success(activity, "删除成功！", () -> {
                                        updateUI();
                                    });
                                } else {
                                    STips.failed(activity, result.message);
                                }
                            }
                        });
                    }
                });
                infoDialog.show();
            }
        });

        // The type grid has 5 columns. A change duration of 0 makes reselected items redraw at
        // once, without the default change animation.
        mark_type_list.setLayoutManager(new GridLayoutManager(this, 5));
        mark_type_list.getItemAnimator().setChangeDuration(0);
        mark_type_list.setAdapter(typeAdapter);
        // The grid starts empty. showType fills it once updateUI has loaded the types.
        typeAdapter.setData(null);

        mark_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips exactly one change, the one caused by filling in an edited record. The
                // counter label is not updated for that change.
                if (isEditLoad) {
                    isEditLoad = false;
                    return;
                }
                if (s != null) {
                    SLogger.d("afterTextChanged:" + s.toString());
                    String input = s.toString();
                    if (TextUtils.isEmpty(input)) {
                        // The counter counts UTF-16 chars, for example "吃午饭10元" gives "6 / 70".
                        mark_desc_count.setText("0 / 70");
                    } else {
                        mark_desc_count.setText(input.length() + " / 70");
                    }
                    // parseText reports its results through postMessage, and onGSEvent receives
                    // them on the main thread. Each keystroke starts a new SDefer with the text at
                    // that moment.
                    new SDefer(activity).when(context -> {
                        parseText(input);
                        return null;
                    }).start();
                } else {
                    mark_desc_count.setText("0 / 70");
                }
            }
        });
        // Acts only when the direction actually changes. Clearing recordType makes showType select
        // the first income type. The amount and description are kept.
        title_income.setOnClickListener(v -> {
            if (book_direction == 2) {
                book_direction = 1;
                recordType = null;
                showDirectionType();
                showType();
            }
        });
        title_pay.setOnClickListener(v -> {
            if (book_direction == 1) {
                book_direction = 2;
                recordType = null;
                showDirectionType();
                showType();
            }
        });

        showGuide();
    }

    /**
     * Created by showGuide, which is its only use.
     */
    QMUIPopup mNormalPopup;

    /**
     * The flag is stored before the popup is shown, so the guide appears at most once while that
     * stored value stays true. The 200 ms wait in when runs before done builds the popup and
     * anchors it below the type row.
     */
    void showGuide() {
        if (SMStorage.getInstance().isBoolean("book_type_button_guide") == false) {
            SMStorage.getInstance().setBoolean("book_type_button_guide", true);

            new SDefer(activity).when(context -> {
                STime.SleepMillisecond(200);
                return null;
            }).done((context, data) -> {
                TextView textView = new TextView(activity);
                textView.setLineSpacing(QMUIDisplayHelper.dp2px(activity, 4), 1f);
                int padding = QMUIDisplayHelper.dp2px(activity, 20);
                textView.setPadding(padding, padding, padding, padding);
                textView.setText("点击这里可以展开分类");
                textView.setTextColor(activity.getResources().getColor(R.color.space_color_333));
                mNormalPopup = QMUIPopups.popup(activity)
                        .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
                        .view(textView)
                        .edgeProtection(QMUIDisplayHelper.dp2px(activity, 20))
                        .offsetX(QMUIDisplayHelper.dp2px(activity, 20))
                        .offsetYIfBottom(QMUIDisplayHelper.dp2px(activity, 5))
                        .shadow(true)
                        .arrow(true)
                        .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
                mNormalPopup.show(mark_type);
            }).start();
        }
    }

    /**
     * Uses the same edit dialog as a rename, but with no type passed in, so the duplicate check
     * always runs. The new type takes the current direction and is_system false, and the old name
     * is sent as "".
     */
    void addType() {
        SLogger.d("add type...");
        TypeInfoEditDialog editDialog = new TypeInfoEditDialog(activity, null);
        editDialog.setChangeDialogListener(new SDialogListener() {
            @Override
            public void onAction(Object returnValue, int which, String input) {
                if (TextUtils.isEmpty(input)) {
                    STips.toast(activity, "请输入分类名称！");
                    return;
                }
                // Compared case-insensitively against the types the adapter currently holds, which
                // belong to the current direction only.
                for (sm_book_type bookType : typeAdapter.getTypeList()) {
                    if (bookType.type_name.equalsIgnoreCase(input)) {
                        STips.toast(activity, "分类已存在！");
                        return;
                    }
                }
                editDialog.close();

                loadingDialog.show();

                String key = "";
                if (returnValue != null) {
                    List<String> keys = (List<String>) returnValue;
                    for (int j = 0; j < keys.size(); j++) {
                        key += keys.get(j) + "|";
                    }
                    if (!TextUtils.isEmpty(key)) {
                        key = key.substring(0, key.length() - 1);
                    }
                }

                Map<String, Object> param = new HashMap<>();
                param.put("book_id", book.book_id);
                param.put("type_name_old", "");
                param.put("type_name_new", input);
                param.put("type_direction", book_direction);
                param.put("type_keywords", key);
                param.put("is_system", false);

                Api.getInstance().clear();
                // Same set-then-get batch as a rename. After a success, updateUI reloads the
                // types, and the selected type stays as it was.
                Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_set_book_type_v2", param));
                Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book_type_v2", param), new Api.ApiTranslateListener<sm_book_type>() {
                    @Override
                    public void onResponseList(String requestMethod, List<sm_book_type> body) {
                        SMApi.getInstance().setBookTypes(book, body);
                    }

                    @Override
                    public void onResponse(String requestMethod, sm_book_type t) {

                    }

                    @Override
                    public void onResponseError(String requestMethod, int code, String message) {
                        SMApi.getInstance().setBookTypes(book, null);
                    }
                }, sm_book_type.class);
                Api.getInstance().request(new Api.ResponseListener() {
                    @Override
                    public void onRequestError(int code, String message) {
                        loadingDialog.dismiss();
                        STips.failed(context, message);
                    }

                    @Override
                    public void onRequestSuccess() {
                        loadingDialog.dismiss();
                        Api.ApiResult result = Api.getInstance().getResult("sm_set_book_type_v2");
                        if (result.code == 200) {
                            STips.success(activity, "添加成功！", () -> {
                                updateUI();
                            });
                        } else {
                            STips.failed(activity, result.message);
                        }
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * Two independent steps. First, a keyword match replaces recordType and posts MATCH. Second,
     * the text is segmented and amount keeps the last term SMWords.isNumber accepts, so if two
     * numbers appear the later one wins. Nothing is posted when no number is found.
     */
    void parseText(String text) {
        sm_book_type cType = matchBookTypeFromInput(text);
        if (cType != null) {
            recordType = cType;
            postMessage(SEventManager.SEventType.MATCH, recordType.type_name);
        }

        List<Term> list = SMWords.parseWords(text);
        String amount = "";
        if (list.size() > 0) {
            for (Term term : list) {
                String word = term.getName();
                if (SMWords.isNumber(word)) {
                    amount = word;
                }
            }
        }

        if (!TextUtils.isEmpty(amount)) {
            postMessage(SEventManager.SEventType.SHOW, amount);
        }
    }

    /**
     * Matches the whole text against each keyword exactly, ignoring case. Spending reads the
     * payTypes field, while income reads SMApi's list for the book. The first type in list order
     * that matches wins.
     */
    sm_book_type matchBookType(String text) {
        if (TextUtils.isEmpty(text)) return null;
        if (book_direction == 2) {
            if (payTypes.size() == 0) return null;
            SLogger.e("word:" + text);
            for (int i = 0; i < payTypes.size(); i++) {
                if (TextUtils.isEmpty(payTypes.get(i).type_keywords)) continue;
                String[] keys = payTypes.get(i).type_keywords.split("\\|");
                if (keys.length > 0) {
                    for (String key : keys) {
                        if (key.equalsIgnoreCase(text)) {
                            return payTypes.get(i);
                        }
                    }
                }
            }
        } else {
            List<sm_book_type> list = SMApi.getInstance().getBookTypes(book.book_id, 1);
            if (list.size() == 0) return null;
            SLogger.e("word:" + text);
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.isEmpty(list.get(i).type_keywords)) continue;
                String[] keys = list.get(i).type_keywords.split("\\|");
                if (keys.length > 0) {
                    for (String key : keys) {
                        if (key.equalsIgnoreCase(text)) {
                            return list.get(i);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Both sides are lowercased and a type matches when any of its keywords appears anywhere in
     * the input. For example, keywords "饭|餐" match "吃午饭10元" through "饭". The first type in list
     * order wins. An empty segment such as the middle of "a||b" is contained in every string, so
     * it matches any input.
     */
    sm_book_type matchBookTypeFromInput(String input) {
        if (TextUtils.isEmpty(input)) return null;

        String inputText = input.toLowerCase();
        if (book_direction == 2) {
            // Spending types are read again from SMApi here rather than from payTypes. If book is
            // null, this line throws.
            List<sm_book_type> list = SMApi.getInstance().getBookTypes(book.book_id, 2);
            if (list.size() == 0) return null;
            SLogger.e("inputText:" + inputText);
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.isEmpty(list.get(i).type_keywords)) continue;
                String[] keys = list.get(i).type_keywords.toLowerCase().split("\\|");
                if (keys.length > 0) {
                    for (String key : keys) {
                        if (inputText.contains(key)) {
                            return list.get(i);
                        }
                    }
                }
            }
        } else {
            List<sm_book_type> list = SMApi.getInstance().getBookTypes(book.book_id, 1);
            if (list.size() == 0) return null;
            SLogger.e("inputText:" + inputText);
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.isEmpty(list.get(i).type_keywords)) continue;
                String[] keys = list.get(i).type_keywords.toLowerCase().split("\\|");
                if (keys.length > 0) {
                    for (String key : keys) {
                        if (inputText.contains(key)) {
                            return list.get(i);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks up the label by sourceType as a map key.
     */
    void showSourceType() {
        mark_source_text.setText(sm_source_type.Names.get(sourceType));
    }

    /**
     * The dialog lists the map's values in iteration order and stores the clicked position as
     * sourceType, so positions and keys must line up for the label and the saved source to agree.
     */
    void showSourceDialog() {
        new QMUIDialog.CheckableDialogBuilder(activity).setCheckedIndex(sourceType).addItems(sm_source_type.Names.values().toArray(new String[0]), (dialog, which) -> {
            dialog.dismiss();
            sourceType = which;
            showSourceType();
        }).create().show();
    }

    /**
     * If no type is selected, the first type of the active direction is used. get(0) throws if
     * that list is empty.
     */
    void showType() {
        if (recordType == null) {
            if (book_direction == 2) {
                recordType = payTypes.get(0);
            } else {
                recordType = incomeTypes.get(0);
            }
        }
        if (recordType != null) {
            // Marks the item whose name equals the selection ignoring case, then appends a null
            // entry after the types. The item click and long-press handlers treat a null type as
            // "add a type".
            List<RecordTypeAdapter.Item> tv_list = new ArrayList<>();
            if (book_direction == 2) {
                for (int i = 0; i < payTypes.size(); i++) {
                    RecordTypeAdapter.Item item = new RecordTypeAdapter.Item();
                    item.selected = false;
                    if (recordType.type_name.equalsIgnoreCase(payTypes.get(i).type_name)) {
                        item.selected = true;
                    }
                    item.type = payTypes.get(i);
                    tv_list.add(item);
                }
            } else {
                for (int i = 0; i < incomeTypes.size(); i++) {
                    RecordTypeAdapter.Item item = new RecordTypeAdapter.Item();
                    item.selected = false;
                    if (recordType.type_name.equalsIgnoreCase(incomeTypes.get(i).type_name)) {
                        item.selected = true;
                    }
                    item.type = incomeTypes.get(i);
                    tv_list.add(item);
                }
            }
            tv_list.add(null);
            typeAdapter.setData(tv_list);
        }
        if (recordType != null) {
            mark_type_text.setText(recordType.type_name);
        }
    }

    /**
     * The month is zero-based, so select_month 0 with day 5 shows "1月5日".
     */
    void showDate() {
        mark_time_text.setText((select_month + 1) + "月" + select_day + "日");
    }

    /**
     * The picker opens on the current selection. Both sides are compared as seconds at local
     * midnight, so today is accepted because the two values are equal, while any later day is
     * rejected and the old selection is kept.
     */
    void showDateDialog() {
        DatePickerDialog dlg = new DatePickerDialog(activity, (view, year, month, dayOfMonth) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            long todayTime = calendar.getTimeInMillis() / 1000;

            Calendar cal = Calendar.getInstance();
            cal.set(year, month, dayOfMonth, 0, 0, 0);
            long pickedTime = cal.getTimeInMillis() / 1000;

            if (todayTime < pickedTime) {
                STips.failed(context, "不能选择之后的时间");
                return;
            }

            select_year = year;
            select_month = month;
            select_day = dayOfMonth;

            showDate();
        }, select_year, select_month, select_day);
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * Switches the highlighted tab, the two labels and the description hint to match
     * book_direction.
     */
    void showDirectionType() {
        if (book_direction == 2) {
            title_pay.setBackgroundResource(R.drawable.bg_mark_title);
            title_income.setBackground(null);
            mart_tip_amount.setText("支出金额");
            mart_tip_desc.setText("支出说明");
            mark_desc.setHint("示例：吃午饭10元。（可自动识别金额和类型）");
        } else {
            title_pay.setBackground(null);
            title_income.setBackgroundResource(R.drawable.bg_mark_title);
            mart_tip_amount.setText("收入金额");
            mart_tip_desc.setText("收入说明");
            mark_desc.setHint("示例：发工资8000元（可自动识别金额和类型）");
        }
    }

    /**
     * Runs the direction setup during the first load in updateUI.
     */
    void showHint() {
        showDirectionType();
    }

    /**
     * Segments a fixed sample sentence in an SDefer task and discards the result. Its only effect
     * is whatever SMWords does when it runs a parse.
     */
    void cacheWordLibs() {
        new SDefer(activity).when(context -> {
            SMWords.parseWords("吃午饭10元");
            return null;
        }).start();
    }

    /**
     * If a book was loaded, its id is stored as the shown book before the slide-down exit. For an
     * edited record that is the record's own book.
     */
    @Override
    public void gotoBack() {
        if (book != null) {
            SMApi.getInstance().setShowBookId(book.book_id);
        }
        gotoBack(SAnimMode.ACTIVITY_SLIDE_BOTTOM_BACK);
    }

    /**
     * Runs on every resume and after a type is added, changed or deleted. The first run loads the
     * edited record, or for a new record the first type and today's date. Later runs keep what the
     * user entered and chose and only reload the types; a chosen type that is gone falls back to
     * the first one.
     */
    void updateUI() {
        // select_year is set only at the end of the first full load. The type lookup reads
        // recordType.type_name, which is non-null by then because showType always leaves a type
        // selected.
        if (select_year != 0) {
            payTypes = SMApi.getInstance().getBookTypes(book.book_id, 2);
            incomeTypes = SMApi.getInstance().getBookTypes(book.book_id, 1);
            recordType = SMApi.getInstance().getBookType(book.book_id, book_direction, recordType.type_name);
            showType();
            return;
        }
        Calendar calendar = Calendar.getInstance();

        if (editRecord != null) {
            // book_direction comes from the record here and replaces the intent's "type" extra.
            // Both type lists are loaded so the user can switch direction while editing.
            sourceType = editRecord.source_type;
            book = SMApi.getInstance().getBook(editRecord.book_id);
            book_direction = editRecord.book_direction;
            payTypes = SMApi.getInstance().getBookTypes(book.book_id, 2);
            incomeTypes = SMApi.getInstance().getBookTypes(book.book_id, 1);
            calendar.setTimeInMillis(editRecord.record_date * 1000L);
            // "0.##" drops trailing zeros and keeps at most two decimals, so 12.0 -> "12" and 12.5
            // -> "12.5".
            mark_rmb_number.setText(new DecimalFormat("0.##").format(editRecord.amount));
            // Must be set right before setText so the afterTextChanged call it causes is the one
            // that gets skipped.
            isEditLoad = true;
            mark_desc.setText(editRecord.description);
            recordType = SMApi.getInstance().getBookType(book.book_id, book_direction, editRecord.type_name);
        } else {
            // A new record goes into the book SMApi marks as shown, and it starts with the first
            // type of the direction passed in the intent.
            book = SMApi.getInstance().getBook(SMApi.getInstance().getShowBookId());
            payTypes = SMApi.getInstance().getBookTypes(book.book_id, 2);
            incomeTypes = SMApi.getInstance().getBookTypes(book.book_id, 1);

            bookList.clear();
            bookList.addAll(SMApi.getInstance().getBooks());

            if (book_direction == 2) {
                recordType = payTypes.get(0);
            } else {
                recordType = incomeTypes.get(0);
            }
        }

        // The date comes from the record in edit mode and from now otherwise. Calendar.DATE is the
        // day of the month, matching the DatePicker's dayOfMonth.
        select_year = calendar.get(Calendar.YEAR);
        select_month = calendar.get(Calendar.MONTH);
        select_day = calendar.get(Calendar.DATE);

        // The fields above must be set before these calls, because each one reads them to draw its
        // part of the form.
        showHint();
        showSourceType();
        showType();
        showDate();
    }

    /**
     * Warms the word library and brings up the keyboard on the description field.
     */
    @Override
    protected void loadData() {
        cacheWordLibs();
        SUtils.showInput(activity, mark_desc);
    }

    /**
     * updateUI runs on every resume, including the first after creation, so types changed while
     * the screen was covered are reloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateUI();
    }

    /**
     * Runs on the main thread. MATCH only redraws, because parseText has already stored the
     * matched type in recordType.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGSEvent(SEventManager.SEventObject event) {
        switch (event.getType()) {
            case MATCH:
                showType();
                break;
            // A negative value has its sign dropped and is formatted with "0.##", so "-8000" ->
            // "8000" and "10.50" -> "10.5". The caret is moved to the end. Text that
            // Double.parseDouble rejects leaves the field unchanged.
            case SHOW:
                String amount = (String) event.getObject();
                try {
                    double value = Double.parseDouble(amount);
                    if (value < 0) value *= -1;
                    String amountText = new DecimalFormat("0.##").format(value);
                    mark_rmb_number.setText(amountText);
                    mark_rmb_number.setSelection(amountText.length());
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * The layout must contain every view id bound at the top of the class.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mark;
    }

    /**
     * Returns true, together with the status-bar method below, for the light f5f5f5 navigation
     * colour set in onCreate.
     */
    @Override
    protected boolean getNavigationIconDarkMode() {
        return true;
    }

    @Override
    protected boolean getStatusIconDarkMode() {
        return true;
    }
}
