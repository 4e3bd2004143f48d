/*
 * Shows a dialog that lists pending book-team requests held in ApiCache and lets the user agree
 * (state 1) or refuse (state 2) each one. A choice sends an sm_edit_book_team request, and the
 * result for that action name is then checked. On a 200 result, the entry is removed from the
 * cached list, the list is redrawn, and updateDataListener is told. The cached
 * sm_book_team_response list is the state shared by updateUI, removeData and show. When that list
 * is null or empty, the dialog closes itself.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.HashMap;
import java.util.List;

import vip.adspace.libs.common.SDialogListener;
import vip.adspace.libs.common.STips;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.models.sm_book_team;
import vip.ddmao.soft.savemoney.models.sm_book_team_response;
import vip.ddmao.soft.savemoney.ui.adapter.BookRequestAdapter;
import vip.ddmao.soft.webapi.Api;
import vip.ddmao.soft.webapi.core.ApiCache;

public class BookRequestDialog {
    Activity activity;
    QMUITipDialog loadingDialog;

    RecyclerView listView;

    /**
     * Stays null until a setter is called. Both listeners are invoked with (null, 0, "").
     */
    SDialogListener closeDialogListener = null;
    SDialogListener updateDataListener = null;
    AlertDialog dialog;
    BookRequestAdapter requestAdapter=null;

    public BookRequestDialog(Activity activity){
        this.activity = activity;
        loadingDialog = new QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create();

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_book_request,null);
        Button btn_close = view.findViewById(R.id.btn_close);
        listView = view.findViewById(R.id.listView);

        requestAdapter = new BookRequestAdapter(activity);
        requestAdapter.setItemClickListener(new BookRequestAdapter.ItemClickListener() {
            @Override
            public void onClick(Context context, BookRequestAdapter adapter, sm_book_team_response sm_book_team_response) {

            }
        });
        // Agree sends state 1 and refuse sends state 2 as the "value" of the edit request.
        requestAdapter.setAgreeClickListener((context, adapter, sm_book_team_response) -> {
            updateData(sm_book_team_response,1);
        });
        requestAdapter.setRefuseClickListener((context, adapter, sm_book_team_response) -> {
            updateData(sm_book_team_response,2);
        });
        listView.setAdapter(requestAdapter);
        //设置布局
        LinearLayoutManager manager = new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false);
        listView.setLayoutManager(manager);
        //去除动画
        listView.getItemAnimator().setChangeDuration(0);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The lambda reads the dialog field only at click time, so it is fine that dialog is
        // assigned further down.
        btn_close.setOnClickListener(view1->{
            dialog.dismiss();
            if(closeDialogListener!=null)
                closeDialogListener.onAction(null,0,"");
        });

        dialog = new AlertDialog.Builder(activity).setCancelable(true).setView(view).create();
        // Clearing these flags lets views inside the dialog take focus and bring up the soft
        // keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Makes the window background transparent so only the inflated layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    public void setCloseDialogListener(SDialogListener closeDialogListener) {
        this.closeDialogListener = closeDialogListener;
    }

    public void setUpdateDataListener(SDialogListener updateDataListener) {
        this.updateDataListener = updateDataListener;
    }

    /**
     * A null or empty cache dismisses the dialog instead of showing an empty list. This is how the
     * dialog closes after the last request is handled.
     */
    void updateUI(){
        List<sm_book_team_response> list = ApiCache.getInstance().getList(sm_book_team_response.class);
        if(list==null) {
            if(dialog.isShowing())
                dialog.dismiss();

            return;
        }

        if(list.size()==0) {
            if(dialog.isShowing())
                dialog.dismiss();
            return;
        }
        requestAdapter.setData(list);
    }
    /**
     * Removes the first cached entry whose book_id and user_id both match, ignoring case, then
     * writes the list back. For example, with (b1,u1) and (b1,u2) cached, a response for (B1,u2)
     * removes index 1. No match leaves the cache unchanged.
     */
    void removeData(sm_book_team_response sm_book_team_response){
        List<sm_book_team_response> list = ApiCache.getInstance().getList(sm_book_team_response.class);
        if(list==null || list.size()==0)
            return;
        for(int i=0;i<list.size();i++){
            if(list.get(i).book_id.equalsIgnoreCase(sm_book_team_response.book_id) && list.get(i).user_id.equalsIgnoreCase(sm_book_team_response.user_id)){
                list.remove(i);
                ApiCache.getInstance().setList(list,sm_book_team_response.class);
                break;
            }
        }
    }
    /**
     * The loading dialog cannot be cancelled, so the user cannot act again until the request ends.
     */
    void updateData(final sm_book_team_response sm_book_team_response,final int state){
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // The shared Api instance is cleared before this single action is added. Its result is
        // later read back by the same action name.
        Api.getInstance().clear();
        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_edit_book_team", new HashMap<String, Object>() {
            {
                this.put("team_user_id", sm_book_team_response.user_id);
                this.put("book_id", sm_book_team_response.book_id);
                this.put("key", "state");
                this.put("value", state);
            }
        }), new Api.ApiTranslateListener<sm_book_team>() {
            @Override
            public void onResponse(String action, sm_book_team sm_book_team) {
                // Stores the returned team record in SMApi, keyed by the request's book and user
                // ids.
                SMApi.getInstance().setBookTeam(sm_book_team_response.book_id,sm_book_team_response.user_id,sm_book_team);
            }

            @Override
            public void onResponseList(String action, List<sm_book_team> list) {

            }

            @Override
            public void onResponseError(String action, int code, String message) {

            }
        },sm_book_team.class);
        // A transport error only shows the message. Success still requires the action's own code
        // to be 200 before anything changes.
        Api.getInstance().request(new Api.ResponseListener() {
            @Override
            public void onRequestError(int errorCode, String errorMsg) {
                loadingDialog.dismiss();
                STips.failed(activity,errorMsg);
            }

            @Override
            public void onRequestSuccess() {
                loadingDialog.dismiss();
                Api.ApiResult result =Api.getInstance().getResult("sm_edit_book_team");
                if(result.code!=200){
                    STips.failed(activity,result.message);
                    return;
                }

                // removeData runs before updateUI so the redrawn list no longer has the handled
                // entry. The dialog closes if that was the last one.
                removeData(sm_book_team_response);
                updateUI();

                if(updateDataListener!=null)
                    updateDataListener.onAction(null,0,"");

                STips.success(activity,"操作成功！");
            }
        });
    }

    /**
     * Loads the current cache into the adapter before the dialog is displayed.
     */
    public void show(){
        updateUI();
        dialog.show();
    }

}
