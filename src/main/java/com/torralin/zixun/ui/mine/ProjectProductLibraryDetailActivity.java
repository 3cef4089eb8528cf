/*
 * Shows the details of one product from the project product library, identified by the int extra
 * "key_id". The product is fetched once with OkGo. On success, the callback fills a banner of
 * product images, several labelled text lines and a parameter list. On a network error it shows a
 * no-network layout whose refresh button repeats the request. Tapping a banner opens
 * BrowseImageActivity on the tapped image, using the image URLs gathered while the banner was
 * filled. The callbacks use the view fields that initView looks up.
 */
package com.torralin.zixun.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.ProductBean;
import com.torralin.zixun.model.ProductLibraryListBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.banner.BannerView;
import com.torralin.zixun.widgets.browseimage.BrowseImageActivity;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectProductLibraryDetailActivity extends BaseActivity implements View.OnClickListener, BannerView.OnBannerItemClickListener {

    private BannerView mBannerView;
    private TextView productModel;
    private TextView productCategory;
    private TextView productCompany;
    private TextView productPrice;
    /**
     * Product id from the "key_id" extra, or 0 when the extra is absent; it is used in both the
     * request URL and the cache key.
     */
    private int id;
    private TextView productStatus;
    private ListViewForScrollView lvParam;
    private ProgressBar progressBar;

    /**
     * Filled by initBaseInfo with one URL per product image, in banner order, so a banner position
     * is also an index into this list.
     */
    private ArrayList<String> imageList = new ArrayList<>();

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        initData();
    }

    private void initData() {

        // The id becomes the last path segment: id 42 requests "<detail url>/42" with cache key
        // "ProjectProductLibraryDetailActivity_42", so each product is cached under its own key.
        String url = Api.getUrlProjectProductLibraryDetail() + "/" + id;
        OkGo.get(url).tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(ProjectProductLibraryDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<ProductLibraryListBean>>(this) {
                    // Left empty on purpose; the screen is updated in onAfter, which checks the
                    // response code and data itself.
                    @Override
                    public void onSuccess(BaseBean<ProductLibraryListBean> response, Call call, Response response1) {
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProductLibraryListBean> response, @Nullable Exception e) {
                        super.onAfter(response, e);
                        // The content is shown only when code is 200 and data is present. Any
                        // other response leaves the progress bar and the current layout as they
                        // are.
                        if (response != null && response.code == 200 && response.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);

                            progressBar.setVisibility(View.GONE);
                            initBaseInfo(response.data);

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // An error carrying a CustomExcepiton only shows its message as a toast
                        // and keeps the layout. Any other exception switches to the no-network
                        // layout, whose refresh button calls initData again for the same id.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            View view = findViewById(R.id.tvRefesh);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }
                });
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_project_product_library_detail, R.string.title_product_detail, MODE_BACK);
    }

    @Override
    protected void initView() {
        progressBar = findViewById(R.id.progressBar);
        mBannerView = findViewById(R.id.mBannerView);
        productModel = findViewById(R.id.productModel);
        productCategory = findViewById(R.id.productCategory);
        productCompany = findViewById(R.id.productCompany);
        productPrice = findViewById(R.id.productPrice);
        productStatus = findViewById(R.id.productStatus);
        lvParam = findViewById(R.id.lvParam);
        // Stops the parameter list from taking focus.
        lvParam.setFocusable(false);
    }

    /**
     * Fills every detail view from one product. The banner always gets at least one entry: a
     * placeholder image when the product has no images, which leaves imageList empty.
     */
    public void initBaseInfo(ProductLibraryListBean productBean) {
        ArrayList<BannerView.Banner> banners = null;
        if (productBean.getProduct_images() != null && productBean.getProduct_images().size() > 0) {
            banners = new ArrayList<>();
            // Each image adds its URL both to imageList and to the banner with an empty title.
            // Three images give three banners and imageList entries 0 to 2.
            for (ProductBean.ProductImages images : productBean.getProduct_images()) {
                imageList.add(images.getUrl());
                BannerView.Banner banner = new BannerView.Banner(images.getUrl(), "");
                banners.add(banner);
            }
        } else {
            banners = new ArrayList<>();
            BannerView.Banner banner = new BannerView.Banner(R.drawable.ic_empty_photo_big);
            banners.add(banner);
        }
        mBannerView.setUpData(banners, this);
        productModel.setText(productBean.getName());
        // Category and company can be missing, so their lines are set only when present. Price and
        // status are always written, even if their values are null.
        if (productBean.getCategory() != null) {
            productCategory.setText("所属品类：" + productBean.getCategory().getName());
        }
        if (productBean.getCompany() != null) {
            productCompany.setText("所属公司：" + productBean.getCompany().getName());
        }
        productPrice.setText("产品价格：" + productBean.getPrice());
        productStatus.setText("产品状态：" + productBean.getStatus_name());

        List<ProductLibraryListBean.ProductParam> mList = new ArrayList<>();
        // The adapter is attached only when there are parameters, so a product without parameters
        // leaves the list with no adapter.
        if (productBean.getProduct_params() != null && productBean.getProduct_params().size() > 0) {
            mList.addAll(productBean.getProduct_params());
            ListAdapter listAdapter = new ListAdapter(this, mList);
            lvParam.setAdapter(listAdapter);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBannerClick(int position, BannerView.Banner banner) {
        // With only the placeholder banner, imageList is empty and a tap does nothing. Otherwise
        // the browser gets every URL, starts at the tapped position and receives type 1.
        if (imageList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imageList", imageList);
            bundle.putInt("initpage", position);
            bundle.putInt("type", 1);
            ISkipActivityUtil.startIntent(ProjectProductLibraryDetailActivity.this, BrowseImageActivity.class, bundle);
        }


    }


    /**
     * Shows one row per product parameter, as a name followed by " :" and then its value.
     */
    private class ListAdapter extends BaseAdapter {

        private Activity mContext;
        private List<ProductLibraryListBean.ProductParam> mList;

        public ListAdapter(Activity context, List<ProductLibraryListBean.ProductParam> list) {
            this.mContext = context;
            this.mList = list;

        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public ProductLibraryListBean.ProductParam getItem(int position) {
            // Returns null when the list is empty instead of indexing into it.
            return mList != null && mList.size() > 0 ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewHolder holder;
            // Rows are reused: a new row is inflated only when convertView is null, and its two
            // TextViews are stored in the tag for reuse.
            if (convertView == null) {
                holder = new TextViewHolder();
                convertView = LayoutInflater.from(ProjectProductLibraryDetailActivity.this).inflate(R.layout.item_product_param, null);
                holder.tvProductName = convertView.findViewById(R.id.tvProductName);
                holder.tvProductParam = convertView.findViewById(R.id.tvProductParam);
                convertView.setTag(holder);
            } else {
                holder = (TextViewHolder) convertView.getTag();
            }
            // A null entry leaves the reused row showing the texts of the item it last displayed.
            // A parameter named "Color" with value "Red" shows "Color :" and "Red".
            ProductLibraryListBean.ProductParam productParam = mList.get(position);
            if (productParam != null) {
                holder.tvProductName.setText(productParam.getName() + " :");
                holder.tvProductParam.setText(productParam.getValue());
            }

            return convertView;
        }
    }

    private static class TextViewHolder {
        private TextView tvProductName;
        private TextView tvProductParam;
    }
}
