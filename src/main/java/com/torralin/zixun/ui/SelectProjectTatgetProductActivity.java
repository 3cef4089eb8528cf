/*
 * A form that picks a target product for a project, takes a quantity and a price, and returns them
 * to the caller. Tapping the name row opens SearchProjectTargetProductActivity for a result; the
 * returned id and name are stored, then the product's details are fetched and shown, with its
 * images in a grid. productInfoBean gathers the result along the way: the id and first image url
 * from the pick and the detail fetch, then the name, quantity and price on submit. It goes back
 * under "productInfo" with RESULT_OK. initData2 must have created productInfoBean before a search
 * result arrives, and initView must have bound the views before a detail response comes back.
 */
package com.torralin.zixun.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.ProductBean;
import com.torralin.zixun.model.ProjectProductInfoBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.imageloader.GlideImgManager;
import com.torralin.zixun.widgets.GridViewForScrollView;
import com.torralin.zixun.widgets.MoneyTextWatcher;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectProjectTatgetProductActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvProjectTargetProductName;
    private EditText etProjectTargetProductNum;
    private EditText etProjectTargetProductPrice;
    private RelativeLayout rlProjectTargetProductName;
    /**
     * Created anew for each product that has images and kept so that a later product without
     * images can refresh the grid.
     */
    private ProjectProductImageAdapter adapter;

    private TextView tvProductName;
    private TextView tvProductCategory;
    private TextView tvProductCompany;
    private TextView tvProductPrice;
    private TextView tvProductStage;
    private GridViewForScrollView gvProjectProductImage;
    /**
     * Made visible only when a detail fetch returns non-null data.
     */
    private LinearLayout llProductInfo;
    /**
     * Holds what is sent back: product id, first image url, name, quantity and price.
     */
    private ProjectProductInfoBean productInfoBean;
    /**
     * Images of the current product; the grid adapter holds this same list object.
     */
    private List<ProductBean.ProductImages> imagesList;
    /**
     * Set from the search result under "result", default 0, and used in the detail request path.
     */
    private int product_id;
    private void initImageData() {
        // The path is the product-detail endpoint plus "/" plus the id, e.g. id 7 gives ".../7".
        // The tag lets onDestroy cancel it.
        OkGo.<BaseBean<ProductBean>>get(Api.getUrlProjectTargetSettingProductDetail()+"/"+product_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<ProductBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<ProductBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton's message is shown as is; any other failure shows the
                        // no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton ex = (CustomExcepiton) e;
                            int code = ex.code;
                            String msg = ex.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<ProductBean> bean, Call call, Response response) {

                        // With null data the panel and all labels keep whatever they showed
                        // before.
                        if (bean.data != null) {
                            llProductInfo.setVisibility(View.VISIBLE);
                            initProductInfo(bean.data);
                        }
                    }
                });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Both are created here, before any result or response can use them, so initProductInfo's
        // clear branch always has a list to empty.
        productInfoBean = new ProjectProductInfoBean();
        imagesList = new ArrayList<>();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_select_project_tatget_product, R.string.title_project_target_select_product, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);

        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three checks run in this order, and the first empty field stops the submit
                // with its own toast. Values are trimmed first, so a field holding only spaces
                // counts as empty.
                if (StringUtils.isNullOrEmpty(tvProjectTargetProductName.getText().toString().trim())) {
                    ToastUtils.getInstance().showToast("请选择产品名称");
                    return;
                }

                if (StringUtils.isNullOrEmpty(etProjectTargetProductNum.getText().toString().trim())) {
                    ToastUtils.getInstance().showToast("请输入数量");
                    return;
                }

                if (StringUtils.isNullOrEmpty(etProjectTargetProductPrice.getText().toString().trim())) {
                    ToastUtils.getInstance().showToast("请输入价格");
                    return;
                }
                // Values are stored as trimmed strings. product_id and url were already set when
                // the product was picked and by initProductInfo.
                productInfoBean.setName(tvProjectTargetProductName.getText().toString().trim());
                productInfoBean.setNumber(etProjectTargetProductNum.getText().toString().trim());
                productInfoBean.setPrice(etProjectTargetProductPrice.getText().toString().trim());
                Intent intent = new Intent();
                // putExtra only accepts an object that is Serializable or Parcelable, so
                // ProjectProductInfoBean must be one of these for this call to compile.
                intent.putExtra("productInfo",productInfoBean);
                // The caller receives RESULT_OK and reads the bean back from "productInfo".
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        tvProjectTargetProductName = (TextView) findViewById(R.id.tvProjectTargetProductName);
        etProjectTargetProductNum = (EditText) findViewById(R.id.etProjectTargetProductNum);
        etProjectTargetProductPrice = (EditText) findViewById(R.id.etProjectTargetProductPrice);
        rlProjectTargetProductName = (RelativeLayout) findViewById(R.id.rlProjectTargetProductName);
        tvProductName = (TextView) findViewById(R.id.tvProductName);
        tvProductCategory = (TextView) findViewById(R.id.tvProductCategory);
        tvProductCompany = (TextView) findViewById(R.id.tvProductCompany);
        tvProductPrice = (TextView) findViewById(R.id.tvProductPrice);
        tvProductStage = (TextView) findViewById(R.id.tvProductStage);
        gvProjectProductImage = (GridViewForScrollView) findViewById(R.id.gvProjectProductImage);
        llProductInfo = (LinearLayout) findViewById(R.id.llProductInfo);

        // Only the name row is routed through this activity's onClick; the two amount fields get a
        // MoneyTextWatcher each.
        rlProjectTargetProductName.setOnClickListener(this);
        etProjectTargetProductNum.addTextChangedListener(new MoneyTextWatcher(etProjectTargetProductNum));
        etProjectTargetProductPrice.addTextChangedListener(new MoneyTextWatcher(etProjectTargetProductPrice));
    }

    /**
     * Overwrites the bean's id with the one in the response and fills each label only when its
     * value is present. A missing name, price or status leaves that label's earlier text, but the
     * company label is always rewritten, with just its prefix when there is no company name.
     */
    public void initProductInfo(ProductBean bean) {
        productInfoBean.setProduct_id(bean.getId());
        if(!StringUtils.isNullOrEmpty(bean.getName())) {
            tvProductName.setText("产品名称：" + bean.getName());
        }

        if(bean.getCategory()!=null) {
            tvProductCategory.setText("产品分类：" + bean.getCategory().getName());
        }

        if(bean.getCompany() !=null && !StringUtils.isNullOrEmpty(bean.getCompany().getName())) {
            tvProductCompany.setText("产品归属："+bean.getCompany().getName());
        }else {
            tvProductCompany.setText("产品归属：");
        }

        if(!StringUtils.isNullOrEmpty(bean.getPrice())) {
            tvProductPrice.setText("产品价格：" + bean.getPrice());
        }

        if(!StringUtils.isNullOrEmpty(bean.getStatus_name())) {
            tvProductStage.setText("产品状态：" + bean.getStatus_name());
        }

        // The first image's url becomes the result url; with three images the url of index 0 is
        // sent back.
        if(bean.getProduct_images()!=null&&bean.getProduct_images().size()>0){
            imagesList = bean.getProduct_images();
            if(imagesList.size()>0) {
                productInfoBean.setUrl(imagesList.get(0).getUrl());
            }
            // A new adapter per product, bound to the response's image list.
            adapter = new ProjectProductImageAdapter(SelectProjectTatgetProductActivity.this,imagesList);
            gvProjectProductImage.setAdapter(adapter);
        }else{
            // Clearing the list the adapter holds, then notifying it, empties the grid, and the
            // result url is reset to empty.
            imagesList.clear();
            productInfoBean.setUrl("");
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the product search is handled; a cancelled search keeps the
        // current selection.
        if(requestCode == ConstantValues.REQUEST_CODE_PROJECT_TARGET_PRODUCT_SEARCH && resultCode == RESULT_OK) {
            // The id comes back under "result", default 0.
            product_id = data.getIntExtra("result",0);
            // The id is taken at once and the earlier image dropped, so a failed detail fetch
            // cannot return this name with the previous product's id and image.
            productInfoBean.setProduct_id(product_id);
            productInfoBean.setUrl("");
            // The name comes back under "companyName" and is trimmed before display; the detail
            // fetch then fills the info panel.
            tvProjectTargetProductName.setText(data.getStringExtra("companyName").trim());
            initImageData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the product search for a result under
            // REQUEST_CODE_PROJECT_TARGET_PRODUCT_SEARCH.
            case R.id.rlProjectTargetProductName://选择产品名称
                ISkipActivityUtil.startIntentForResult(this, this, SearchProjectTargetProductActivity.class, ConstantValues.REQUEST_CODE_PROJECT_TARGET_PRODUCT_SEARCH);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels detail requests still in flight so their callbacks do not update a closed
        // screen.
        OkGo.getInstance().cancelTag(this);
        if(adapter!=null){
            adapter=null;
        }
    }

    /**
     * Adapter for the product image grid; one cell per image.
     */
    public class ProjectProductImageAdapter extends BaseAdapter{
        private Context context;
        private List<ProductBean.ProductImages> mList;

        public ProjectProductImageAdapter(Context context,List<ProductBean.ProductImages> mList){
            this.context=context;
            this.mList=mList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero cells.
            return (mList != null) ? mList.size() : 0;
        }

        @Override
        public ProductBean.ProductImages getItem(int i) {
            // Returns null for an empty or null list instead of indexing into it.
            if (mList != null && mList.size() > 0) {
                return mList.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {


            TextViewHolder tvViewHolder = null;
            View view = convertView;
            // A new cell gets a holder stored as its tag; a recycled cell reuses it.
            if (view == null) {
                tvViewHolder = new TextViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_project_product_image, null);
                tvViewHolder.ivImg = (ImageView) view.findViewById(R.id.ivProductImage);
                view.setTag(tvViewHolder);
            } else {
                tvViewHolder = (TextViewHolder) view.getTag();
            }
            ProductBean.ProductImages productInfo = mList.get(i);
            // Only images with a non-empty url are loaded through GlideImgManager; other cells get
            // no load call.
            if(productInfo!=null&&!StringUtils.isNullOrEmpty(productInfo.getUrl())){
                GlideImgManager.loadImage(context, productInfo.getUrl(),tvViewHolder.ivImg);
            }

            return view;
        }

        /**
         * Caches the cell's image view.
         */
        private class TextViewHolder {
            private ImageView ivImg;
        }
    }
}
