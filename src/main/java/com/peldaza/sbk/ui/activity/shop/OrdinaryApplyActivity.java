/*
 * Collects an ordinary shop's entry application (contact name, phone, shop name, one or more
 * categories and protocol consent) and submits it through ShopRepository. The launch flag picks
 * the mode. When it is set, the earlier application is fetched first, its rejection reason and
 * fields are filled in, and its id is kept so the submit carries it. When it is clear, the form
 * starts empty with the reason panel hidden. Both modes end in loadCategories, and a successful
 * submit opens the success screen and closes this one.
 */
package com.peldaza.sbk.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.CategoryData;
import com.peldaza.sbk.mvp.model.OrdinaryApplyInfo;
import com.peldaza.sbk.ui.activity.shop.adapter.CategoryAdapter;
import com.peldaza.sbk.ui.activity.user.WebViewActivity;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.decoration.GridDividerDecoration;
import com.peldaza.sbk.util.ToastUtil;

import java.util.List;

/** 普通店铺入驻申请 */
public class OrdinaryApplyActivity extends TitleActivity implements View.OnClickListener {

  /**
   * Extra key for the boolean that start passes; true switches the screen into edit mode for an
   * earlier application.
   */
  private static final String UPDATE_FLAG_EXTRA = "IS_UPDATE";

    private EditText contactsEdit;
    private EditText phoneEdit;
    private EditText nameEdit;
    private CheckBox protocolCheck;
    private CategoryAdapter categoryAdapter;
    private TextView submitButton;
    private TextView reasonText;
    private LinearLayout errorLayout;

    private ShopRepository shopRepository= new ShopRepository();

  /**
   * Empty for a new application. In edit mode it is replaced by the fetched id and sent unchanged
   * to applySupplier, so a resubmit refers to the same record.
   */
  private String applyId= "";

    /**
     * hasError is stored under UPDATE_FLAG_EXTRA, and initData reads it back with a false default.
     */
    public static void start(Context context, boolean hasError) {
        Intent intent= new Intent(context, OrdinaryApplyActivity.class);
        intent.putExtra(UPDATE_FLAG_EXTRA, hasError);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleBackgroundColor() {
        return R.color.user_background;
    }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ordinary_apply);
    setTitleText("");
    setTitleBackgroundColor(ContextCompat.getColor(this, R.color.user_background));
    setTitleLineVisibility(View.GONE);

    initViews();
    initData();
  }

  @Override
  public void onClick(View v) {
    // Only the guide link and the submit button register this listener, so any other id falls
    // through with no effect.
    switch(v.getId()) {
      case R.id.apply_ordinary_shop_guide_tv:
        WebViewActivity.start(OrdinaryApplyActivity.this, Api.H5_OPEN_SHOP_GUIDE,
          "开店快速入门");
        break;
      case R.id.apply_ordinary_shop_action_tv:
        submit();
        break;
    }
  }

  //===========================================================================
  // private
  //===========================================================================

  private void initViews() {
    reasonText= (TextView) findViewById(R.id.reason_tv);
    errorLayout= (LinearLayout) findViewById(R.id.error_ll);
    contactsEdit= (EditText) findViewById(R.id.apply_ordinary_shop_contacts_et);
    phoneEdit= (EditText) findViewById(R.id.apply_ordinary_shop_phone_et);
    nameEdit= (EditText) findViewById(R.id.apply_ordinary_shop_name_et);
    protocolCheck= (CheckBox) findViewById(R.id.cb_protocol);

    RecyclerView recyclerView= (RecyclerView) findViewById(R.id.apply_ordinary_shop_category_rv);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    recyclerView.addItemDecoration(new GridDividerDecoration(
      (int) getResources().getDimension(R.dimen.dim27),
      (int) getResources().getDimension(R.dimen.dim18),
      getResources().getColor(R.color.user_background), false));

    categoryAdapter= new CategoryAdapter(this);
    recyclerView.setAdapter(categoryAdapter);

    submitButton= (TextView) findViewById(R.id.apply_ordinary_shop_action_tv);
    submitButton.setOnClickListener(this);

    findViewById(R.id.apply_ordinary_shop_guide_tv).setOnClickListener(this);
  }

  private void initData() {
    Bundle bundle= getIntent().getExtras();
    // When the intent carries no extras, neither branch runs and the category grid is never
    // loaded.
    if(bundle != null) {
      boolean applyFlag= bundle.getBoolean(UPDATE_FLAG_EXTRA, false);
      // Edit mode loads categories only after the detail arrives, so the saved selection can be
      // applied. New mode loads them at once with nothing preselected.
      if(applyFlag) {
        loadApplyInfo();
        submitButton.setText(R.string.apply_submit);
      } else {
        errorLayout.setVisibility(View.GONE);
        submitButton.setText(R.string.apply_ordinary_shop_apply);
        loadCategories(null);
      }
    }
  }

  private void loadApplyInfo() {
    shopRepository.getSupplierApplyDetail("",  new HttpLoadCallback<OrdinaryApplyInfo>(getContentLayout()) {
      @Override
      public void onSuccess(OrdinaryApplyInfo data) {
        applyId= data.getId();
        String reason= data.getCancel_comment();
        // A non-empty cancel comment is shown in the error panel; a null or empty one hides the
        // panel.
        if(TextUtils.isEmpty(reason)) {
          errorLayout.setVisibility(View.GONE);
        } else {
          errorLayout.setVisibility(View.VISIBLE);
          reasonText.setText(reason);
        }

        contactsEdit.setText(data.getS_name());
        phoneEdit.setText(data.getS_mobile());
        nameEdit.setText(data.getTitle());

        // Saved categories arrive as one comma-separated id string. For example, "3,7" splits into
        // ["3","7"] and those two items are preselected, while an empty or null string selects
        // nothing.
        String categories= data.getCategories();
        if(!TextUtils.isEmpty(categories)) {
          String[] categoryArray= categories.split(",");
          loadCategories(categoryArray);
        } else {
          loadCategories(null);
        }
      }
    });
  }

  /**
   * Fetches the full category list and, when categoryIds is non-null, sets isSelected on each item
   * whose id equals one of them. Ids with no matching item are ignored, and a repeated id is
   * harmless because an item that is already selected is skipped.
   */
  private void loadCategories(final String[] categoryIds) {
    shopRepository.getCategories(new HttpCallback<List<CategoryData>>() {
      @Override
      public void onSuccess(List<CategoryData> data) {
        if(categoryIds != null) {
          for(String categoryId : categoryIds) {
            for(CategoryData categoryData : data) {
              if(!categoryData.isSelected && categoryId.equals(categoryData.id)) {
                categoryData.isSelected = true;
              }
            }
          }
        }
        // The flags are set before the adapter receives the list.
        categoryAdapter.setItems(data);
      }
    });
  }

  /**
   * Checks contacts, phone, shop name, categories and then the protocol box, stopping at the first
   * failure with a long toast, so at most one message shows per tap. Text is trimmed, so
   * whitespace-only input counts as empty.
   */
  private void submit() {
    String contacts= contactsEdit.getText().toString().trim();
    if(TextUtils.isEmpty(contacts)) {
      ToastUtil.showLongToast(R.string.apply_ordinary_shop_contacts_hint);
      return;
    }

    String phone= phoneEdit.getText().toString().trim();
    if(TextUtils.isEmpty(phone)) {
      ToastUtil.showLongToast(R.string.apply_ordinary_shop_phone_hint);
      return;
    }

    String name= nameEdit.getText().toString().trim();
    if(TextUtils.isEmpty(name)) {
      ToastUtil.showLongToast(R.string.apply_ordinary_shop_name_hint);
      return;
    }

    // An empty id string from the adapter is treated as no category chosen.
    String selectedCategories= categoryAdapter.getSelectedIds();
    if(TextUtils.isEmpty(selectedCategories)) {
      ToastUtil.showLongToast(R.string.apply_ordinary_shop_category_hint);
      return;
    }

    if(!protocolCheck.isChecked()) {
      ToastUtil.showLongToast(R.string.apply_protocol_hint);
      return;
    }

    shopRepository.applySupplier(applyId, name, contacts, phone, selectedCategories, new HttpLoadCallback<JsonObject>(getContentLayout()) {
      @Override
      public void onSuccess(JsonObject data) {
        showApplySuccess();
      }
    });
  }

  /**
   * Finishing after starting the success screen takes the form off the back stack, so going back
   * does not reach a submitted form.
   */
  private void showApplySuccess() {
    ApplySuccessActivity.start((Context) this);
    finish();
  }
}
