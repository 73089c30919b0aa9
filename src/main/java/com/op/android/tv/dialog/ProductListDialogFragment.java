/*
 * Shows a dialog that lists the conditional-access products on every smart card slot, with each
 * product tagged by the sector it was read from. displayAvailableProducts walks the slots, sectors
 * and products reported by CAManager. It wraps each product with its sector number and posts the
 * list to mUIHandler, which either loads it into ProductsListAdapter or shows the empty-state
 * container. The list is built once when the view is created and again on each product-list card
 * event, because onStart registers this fragment as a card listener and onDestroy removes it.
 * TvDialog turns D-pad up and down presses into list scrolling, and dismissing the dialog notifies
 * the optional ResultListener.
 */
package com.op.android.tv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.CAProduct;
import com.obteria.amw.ca.CAProductType;
import com.obteria.amw.ca.CASmartCardEvent;
import com.obteria.amw.ca.CASmartCardEventType;
import com.obteria.amw.ca.CASmartCardListener;
import com.obteria.amw.ca.CASmartCardProductList;
import com.obteria.amw.ca.CASmartCardSector;
import com.obteria.amw.ca.CASmartCardSlot;
import com.obteria.amw.ca.ObteriaCloakedCAProduct;
import com.op.android.tv.R;
import com.op.android.tv.ui.TunableTvView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ProductListDialogFragment extends SafeDismissDialogFragment implements CASmartCardListener {

    /**
     * Fully qualified class name, unlike the short TAG used for logging.
     */
    public static final String DIALOG_TAG = ProductListDialogFragment.class.getName();

    private final static String TAG = "ProductListDialogFragment";

    private static final String TRACKER_LABEL = "CAService dialog";
    /**
     * Gates most of the debug logging; the card event log and the per-sector count log are written
     * regardless of this flag.
     */
    private boolean DEBUG = true;
    private ProductListDialogFragment.ResultListener mListener;
    private RecyclerView mRecyclerView;
    private ProductsListAdapter mAdapter;
    private ViewGroup mRecyclerContainer;
    private ViewGroup mNoProductsTvContainer;
    /**
     * Message codes for mUIHandler: EMPTY clears the adapter and shows the no-products text, while
     * UPDATE carries a list of wrapped products in msg.obj.
     */
    private static final int PRODUCT_LIST_EMPTY = 0;
    private static final int PRODUCT_LIST_UPDATE = 1;

    /**
     * Fraction of the TunableTvView size given to the dialog window on each axis, e.g. a 1920x1080
     * view yields a 1536x864 window.
     */
    private final double WHRatio = 0.8;

    /**
     * Bound to the main looper, so list and visibility changes run on the UI thread whichever
     * thread calls displayAvailableProducts.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PRODUCT_LIST_EMPTY:
                    if(DEBUG) Log.d(TAG, "PRODUCT_LIST_EMPTY");
                    mAdapter.setProductList(Collections.<ProductsListAdapter.CAProductsWrapper>emptyList());
                    mRecyclerContainer.setVisibility(View.GONE);
                    mNoProductsTvContainer.setVisibility(View.VISIBLE);
                    break;
                case PRODUCT_LIST_UPDATE:
                    if(DEBUG) Log.d(TAG, "PRODUCT_LIST_UPDATE ");
                    List<ProductsListAdapter.CAProductsWrapper> productList = (List<ProductsListAdapter.CAProductsWrapper>) msg.obj;
                    // An empty list queues PRODUCT_LIST_EMPTY instead of handling it inline; that
                    // message runs after this case has shown the list container, so the
                    // no-products text is what stays visible.
                    if(productList.size() == 0) {
                        sendEmptyMessage(PRODUCT_LIST_EMPTY);
                    }
                    if(DEBUG) Log.d(TAG, "Number of products to be displayed="+productList.size());
                    showProductList();
                    mAdapter.setProductList(productList);
                    break;
            }
        }
    };

    /**
     * Leaves mListener null, so onDismiss then notifies nobody.
     */
    public ProductListDialogFragment() {
    }

    public ProductListDialogFragment(ProductListDialogFragment.ResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // TvDialog is used instead of a plain Dialog so that D-pad keys scroll mRecyclerView.
        TvDialog dialog = new TvDialog(getActivity(), getTheme());
        dialog.getWindow().getAttributes().windowAnimations = R.style.pin_dialog_animation;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and sizing is skipped
        // then.
        if (dialog != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (TunableTvView.getViewWidth() * WHRatio);
            lp.height = (int) (TunableTvView.getViewHeight() * WHRatio);
            dialog.getWindow().setAttributes(lp);
        }

        // Registration happens on every start but removal only in onDestroy, so events keep
        // arriving while the fragment is stopped but not yet destroyed.
        CAManager.getInstance().addCardListener(null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.product_status_dialog, container, true);
        mRecyclerView = (RecyclerView) rootview.findViewById(R.id.products_view_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // The adapter starts empty; displayAvailableProducts below fills it by posting to
        // mUIHandler, so rows appear on a later main-thread pass, not before this view is
        // returned.
        mAdapter = new ProductsListAdapter(inflater);
        mRecyclerContainer = (ViewGroup) rootview.findViewById(R.id.product_recycler_container);
        mNoProductsTvContainer = (ViewGroup) rootview.findViewById(R.id.product_recycler_text_container);
        mRecyclerView.setAdapter(mAdapter);
        displayAvailableProducts();
        return rootview;
    }

    @Override
    public void onCASmartCardEvent(CASmartCardEvent caSmartCardEvent) {
        Log.i(TAG, "onCASmartCardEvent =" + caSmartCardEvent);
        // Only product-list events trigger a rebuild; other card events are only logged.
        if (caSmartCardEvent.getType().equals(CASmartCardEventType.SMARTCARD_PRODUCT_LIST_EVENT)) {
            displayAvailableProducts();
        }
    }

    /**
     * Counterpart of the PRODUCT_LIST_EMPTY branch: makes the list container visible, raises it
     * above the text container and hides the text.
     */
    private void showProductList() {
        mRecyclerContainer.setVisibility(View.VISIBLE);
        mRecyclerContainer.bringToFront();
        mNoProductsTvContainer.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh list on every call instead of editing the adapter's, so each event replaces
     * the whole display. Slots whose card has no product list and sectors with a null product
     * array add nothing. A card with two sectors of three products each yields six wrapped
     * entries, each tagged with its own sector id as a string.
     */
    private  void displayAvailableProducts()  {
        List<ProductsListAdapter.CAProductsWrapper> productList = new ArrayList<ProductsListAdapter.CAProductsWrapper>();
        CASmartCardSlot[] smartCardSlots = CAManager.getInstance().getSlots();
        for (CASmartCardSlot smartCardSlot : smartCardSlots) {
            CASmartCardProductList productListDetail = smartCardSlot.getSmartCard().getProductList();

            if (productListDetail != null) {
                CASmartCardSector[] sectorList = productListDetail.getSectors();
                for(int j=0; j<sectorList.length; j++) {
                    int sectorNumber = sectorList[j].getId();
                    CAProduct[] tempProductList = sectorList[j].getProducts();
                    if(tempProductList != null) {
                        Log.d(TAG, "displayAvailableProducts: count of available products="+tempProductList.length);
                    } else {
                        continue;
                    }
                    /*Extract the sector number each product belongs to, using class CAProductsWrapper*/
                    productList.addAll(ProductsListAdapter.CAProductsWrapper.wrapProductsWithSectorNumber(tempProductList, String.valueOf(sectorNumber)));

                    // This second pass only logs the details of OBTERIA_CA products; it does not
                    // change productList.
                    for( int i=0; i<tempProductList.length; i++) {
                        if (tempProductList[i].getType().equals(CAProductType.OBTERIA_CA)) {
                            // The cast relies on every product of type OBTERIA_CA being an
                            // ObteriaCloakedCAProduct instance.
                            ObteriaCloakedCAProduct obteriaCloakedCAProduct = (ObteriaCloakedCAProduct) tempProductList[i];
                            int duration = obteriaCloakedCAProduct.getDuration();
                            int productId = obteriaCloakedCAProduct.getId();
                            int caSystemId = obteriaCloakedCAProduct.getCASystemId();
                            Date productStartDate = obteriaCloakedCAProduct.getStartDate();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                            String sStartDate = dateFormat.format(productStartDate);
                            boolean isEntitled = obteriaCloakedCAProduct.isEntitled();
                            int productType = obteriaCloakedCAProduct.getProductType();
                            int mSector = obteriaCloakedCAProduct.getSource();
                            String source = getSourceAsString(mSector);
                            if(DEBUG) {
                                Log.d(TAG, "Products "+duration+"          :    "+caSystemId);
                                Log.d(TAG, "Sector Number :  " + sectorNumber + " Product ID  : " + productId + " Start Date : " + sStartDate
                                        + "Duration : " + duration + " Entitled : " + String.valueOf(isEntitled) + "Product type :" + productType
                                        +"CASystem ID : "+String.format("0x%01X",caSystemId)+"Source : "+source );
                            }
                        }
                    }
                }
            }
        }
        // Handing the list to mUIHandler keeps adapter and view changes on the main thread.
        Message.obtain(mUIHandler, PRODUCT_LIST_UPDATE, productList).sendToTarget();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only the one-argument constructor sets the listener.
        if (mListener != null) {
            mListener.done();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CAManager.getInstance().removeCardListener(this);
    }

    /**
     * Maps only the value 2, written as the octal literal 02 which equals 2, to "CCA"; every other
     * value gives "N/D". Both the debug logging and the row binding use it, so both show the same
     * label.
     */
    private static String getSourceAsString(int source) {
        String sector;
        if(source == 02) {
            sector = "CCA";
        } else {
            sector = "N/D";
        }
        return sector;
    }

    @Override
    public String getTrackerLabel() {
        return TRACKER_LABEL;
    }

    /**
     * Callback fired from onDismiss each time the dialog is dismissed.
     */
    public interface ResultListener {
        void done();
    }

    /**
     * Moves the list one item past the visible edge on D-pad up or down, and then lets the default
     * key handling run.
     */
    protected class TvDialog extends Dialog {

        /**
         * Holds only the last target position; every key press recomputes it from the layout
         * manager.
         */
        int scrollIndex =0;
        public TvDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {

                if(DEBUG) Log.d(TAG, "onKeyDown: Event key  : "+event.getKeyCode());
                if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                   LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                   // E.g. with rows 4 to 9 visible, up scrolls to 3 and down scrolls to 10,
                   // bringing that row into view.
                   scrollIndex = layoutManager.findFirstVisibleItemPosition();
                   mRecyclerView.scrollToPosition(--scrollIndex);
                } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    scrollIndex = layoutManager.findLastVisibleItemPosition();
                    mRecyclerView.scrollToPosition(++scrollIndex);
                }
            // The key is still passed on to Dialog, so other keys keep their default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Adapter over wrapped products. In the shown code only setProductList changes the list it
     * holds, and it replaces the whole list.
     */
    private static class ProductsListAdapter extends RecyclerView.Adapter<ProductsListAdapter.ProductsViewHolder> {

        /**
         * Starts as an empty list, so getItemCount returns 0 before the first update.
         */
        private List<CAProductsWrapper> mWrappedProducts = Collections.emptyList();
        private LayoutInflater mLayoutInflater;

        ProductsListAdapter(LayoutInflater layoutInflater) {
            mLayoutInflater = layoutInflater;
        }

        ProductsListAdapter(LayoutInflater layoutInflater, List<CAProductsWrapper> productList) {
            mLayoutInflater = layoutInflater;
            mWrappedProducts = productList;
        }

        /**
         * Holds the seven TextViews of one row, so the lookup by id happens once per inflated row.
         */
        class ProductsViewHolder extends RecyclerView.ViewHolder {

            private TextView sectorNumberTv;
            private TextView productIdTv;
            private TextView startDateTv;
            private TextView durationTv;
            private TextView entitledTv;
            private TextView productTypeTv;
            private TextView sourceTv;

            ProductsViewHolder(View rv) {
                super(rv);
                sectorNumberTv = (TextView) rv.findViewById(R.id.product_sectornumber);
                productIdTv = (TextView) rv.findViewById(R.id.product_id);
                startDateTv = (TextView) rv.findViewById(R.id.product_startdate);
                durationTv = (TextView) rv.findViewById(R.id.product_duration);
                entitledTv = (TextView) rv.findViewById(R.id.product_entitled);
                productTypeTv = (TextView) rv.findViewById(R.id.product_type);
                sourceTv = (TextView) rv.findViewById(R.id.product_source);
            }

            public void bind(String sectorNumber, String productId, String startDate, String duration, String entitled, String productType, String source) {
                sectorNumberTv.setText(sectorNumber);
                productIdTv.setText(productId);
                startDateTv.setText(startDate);
                durationTv.setText(duration);
                entitledTv.setText(entitled);
                productTypeTv.setText(productType);
                sourceTv.setText(source);
            }
        }

        @Override
        public ProductsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = mLayoutInflater.inflate(R.layout.product_status_recycler_row, parent, false);
            return new ProductsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ProductsViewHolder holder, int position) {
            CAProduct product = mWrappedProducts.get(position).getProduct();
            // Only ObteriaCloakedCAProduct entries are bound; for other product types no text is
            // set on the holder.
            ObteriaCloakedCAProduct obteriaCloakedCAProduct = product instanceof ObteriaCloakedCAProduct ? (ObteriaCloakedCAProduct) product : null;
            if(obteriaCloakedCAProduct != null) {
                int duration = obteriaCloakedCAProduct.getDuration();
                int productId = obteriaCloakedCAProduct.getId();
                Date productStartDate = obteriaCloakedCAProduct.getStartDate();
                // Uses the same yyyy/MM/dd pattern as the debug log, so the dates in rows and logs
                // match.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                String sStartDate = dateFormat.format(productStartDate);
                boolean isEntitled = obteriaCloakedCAProduct.isEntitled();
                int productType = obteriaCloakedCAProduct.getProductType();
                int mSector = obteriaCloakedCAProduct.getSource();
                String source = getSourceAsString(mSector);
                // The sector number comes from the wrapper, because only displayAvailableProducts
                // links a product to the sector it was read from.
                holder.bind(mWrappedProducts.get(position).getSectorNumber(), String.valueOf(productId), sStartDate, String.valueOf(duration), String.valueOf(isEntitled), String.valueOf(productType), source);

            }

        }

        @Override
        public int getItemCount() {
            return mWrappedProducts.size();
        }

        /**
         * notifyDataSetChanged redraws every row, since no per-item change information is kept. It
         * must run on the main thread, which is why only mUIHandler calls this.
         */
        public void setProductList(List<CAProductsWrapper> list) {
            mWrappedProducts = list;
            notifyDataSetChanged();
        }

        /**
         * Pairs a product with the id of the sector it was read from, stored as a string ready for
         * display.
         */
        private static class CAProductsWrapper {

            private CAProduct product ;
            private String sectorNumber;

            /**
             * Produces one wrapper per array element, in order, all sharing the same sector
             * string; an empty array gives an empty list.
             */
            public static List<CAProductsWrapper> wrapProductsWithSectorNumber(CAProduct[] products, String sectorNumber) {
                List<CAProductsWrapper> list = new ArrayList<>();
                for (CAProduct product : products) {
                    list.add(new CAProductsWrapper(product, sectorNumber));
                }
                return list;
            }

            public CAProductsWrapper( CAProduct product, String sectorNumber) {
                this.product = product;
                this.sectorNumber = sectorNumber;
            }

            public CAProduct getProduct() {
                return product;
            }

            public void setProduct(CAProduct product) {
                this.product = product;
            }

            public String getSectorNumber() {
                return sectorNumber;
            }

            public void setSectorNumber(String sectorNumber) {
                this.sectorNumber = sectorNumber;
            }
        }
    }
}
