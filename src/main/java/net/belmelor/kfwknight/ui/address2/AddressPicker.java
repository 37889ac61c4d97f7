/*
 * Builds a half-screen popup where the user picks a province, then a city, then optionally a
 * county, with each level shown as one ViewPager2 page and a matching tab above it. Provinces are
 * fetched when the dialog is built. Choosing an entry fetches the next level by that entry's id
 * and appends a page and a tab, while clicking an earlier tab trims every later page and tab. The
 * chosen names are kept in the builder and go to the AddressPickerListener once the last level is
 * picked. Loader replies arrive asynchronously and are dropped when the selection has moved on.
 */
package net.belmelor.kfwknight.ui.address2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.baselib.widget.PopupDialog;
import net.belmelor.baselib.widget.SelectableListAdapter;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.AreaData;
import net.belmelor.kfwknight.bean.CityData;
import net.belmelor.kfwknight.bean.ProvinceData;

import org.json.JSONArray;

public final class AddressPicker {

    /**
     * Receives the outcome: either a full selection, sent after the last required level is picked,
     * or a cancel from the close button. Both are handed the dialog returned by getDialog().
     */
    public interface AddressPickerListener {
        /**
         * 选择地址成功的回调
         *
         * @param dialog 弹窗对象
         * @param province 名称
         * @param city 名称
         * @param area 名称
         */
        void onAddressSelected(PopupDialog dialog, String province, String city, String area);
        /**
         * 选择地址取消按钮的回调
         *
         * @param dialog 弹窗对象
         */
        void onCancel(PopupDialog dialog);
    }

    /**
     * One entry of a column: the name shown in its row and the id used for the next-level load (a
     * province id for cities, a city id for counties).
     */
    private static final class AddressItem {

        private final String name;
        private final String id;

        private String getName() {
            return name;
        }

        private String getId() {
            return id;
        }

        private AddressItem(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }

    /**
     * Receives the entries of one level once they arrive; each implementation checks whether the
     * list is still wanted before using it.
     */
    private interface AddressListCallback {

        /**
         * 加载完数据时回调
         *
         * @param listData 数据源
         */
        void onAddressListLoaded(List<AddressItem> listData);
    }

    /**
     * Adapter for a single column. Rows are built in code rather than inflated, and clicks reach
     * the PageHolder that owns the adapter.
     */
    private static final class AddressColumnAdapter extends BaseItemAdapter<AddressItem> {

        @NonNull
        @Override
        public AddressTextHolder onCreateViewHolder(@NonNull ViewGroup recyclerView, int viewType) {
            // Each row is a plain TextView: full width, wrapped height, 20dp horizontal and 10dp
            // vertical padding, 14sp dark gray text centred vertically over a selector background.
            TextView textView = new TextView(recyclerView.getContext());
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setBackgroundResource(R.drawable.transparent_selector);
            textView.setTextColor(0xff222222);
            textView.setTextSize(14.0F);
            ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(-1, -2);
            textView.setLayoutParams(textParams);
            textView.setPadding(DensityUtils.dp2px(20), DensityUtils.dp2px(10),
                    DensityUtils.dp2px(20), DensityUtils.dp2px(10));
            return new AddressTextHolder(textView);
        }

        private AddressColumnAdapter(Context context) {
            super(context);
        }

        private final class AddressTextHolder
                extends SelectableListAdapter<SelectableListAdapter<?>.ViewHolder>.ViewHolder {

            private final TextView textView;

            private AddressTextHolder(View itemView) {
                super(itemView);
                textView = (TextView) getItemView();
            }

            @Override
            public void onBindView(int position) {
                // Only the name is shown; the id stays in the AddressItem for the next load.
                textView.setText(AddressColumnAdapter.this.getItem(position).getName());
            }
        }
    }

    /**
     * Adapter for the pager, where each item is a whole column list. The item index therefore
     * equals the level (0 province, 1 city, 2 county), and the page count is the number of levels
     * opened so far.
     */
    private static final class AddressPagerAdapter extends BaseItemAdapter<List<AddressItem>> {

        @Nullable
        private SelectionListener selectionListener;

        private void setSelectionListener(@Nullable SelectionListener selectionListener) {
            this.selectionListener = selectionListener;
        }

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup recyclerView, int viewType) {
            return new PageHolder();
        }

        private AddressPagerAdapter(Context context) {
            super(context);
        }

        /**
         * A page is a RecyclerView with its own column adapter. The page listens to that adapter's
         * clicks so it can add its own position as the column index.
         */
        private final class PageHolder
                extends SelectableListAdapter<SelectableListAdapter<?>.ViewHolder>.ViewHolder
                implements SelectableListAdapter.OnItemClickListener {

            private final AddressColumnAdapter columnAdapter;

            PageHolder() {
                super(new RecyclerView(AddressPagerAdapter.this.getContext()));
                RecyclerView recyclerView = (RecyclerView) getItemView();
                recyclerView.setNestedScrollingEnabled(true);
                recyclerView.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
                columnAdapter = new AddressColumnAdapter(AddressPagerAdapter.this.getContext());
                columnAdapter.setOnItemClickListener(this);
                recyclerView.setAdapter(columnAdapter);
            }

            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                if (selectionListener == null)
                    return;
                selectionListener.onSelected(getViewHolderPosition(), position);
            }

            @Override
            public void onBindView(int position) {
                // Rebinding swaps the column adapter's data, so a recycled page shows whichever
                // level now sits at this position.
                columnAdapter.setData(AddressPagerAdapter.this.getItem(position));
            }
        }

        private interface SelectionListener {

            /**
             * 当点击的时候被调用
             *
             * @param columnPosition 列下标
             * @param selectPosition 选择下标
             */
            void onSelected(int columnPosition, int selectPosition);
        }
    }





    /**
     * Builder for the picker dialog. It is also its own tab-click, column-selection, show and
     * dismiss listener, so all level state lives in the fields below.
     */
    public static final class AddressPickerDialog extends PopupDialog.BaseDialogBuilder<AddressPickerDialog>
            implements TabAdapter.OnTabClickListener, Runnable, AddressPagerAdapter.SelectionListener,
            PopupDialog.OnShowListener, PopupDialog.OnDismissListener {

        private final TextView titleView;

        private final ImageView closeButton;

        private final ViewPager2 viewPager;

        private final RecyclerView tabRecycler;

        private final TabAdapter tabAdapter;

        private final AddressPagerAdapter pagerAdapter;

        private final ViewPager2.OnPageChangeCallback pageChangeCallback;

        private @Nullable
        AddressPickerListener addressListener;

        /**
         * Each name stays null until its level is picked; clicking a tab resets that level and
         * every deeper one to null.
         */
        private String provinceName = null;

        private String cityName = null;

        private String areaName = null;

        /**
         * When set, picking a city finishes the selection and no county column is loaded.
         */
        private boolean countyIgnored;

        public AddressPickerDialog(Context context) {
            super(context);
            setContentView(R.layout.address_dialog);
            // The dialog takes half the screen height.
            setHeight(getResources().getDisplayMetrics().heightPixels / 2);

            viewPager = (ViewPager2) findViewById(R.id.vp_address_pager);
            pagerAdapter = new AddressPagerAdapter(context);
            pagerAdapter.setSelectionListener(this);
            viewPager.setAdapter(pagerAdapter);

            titleView = (TextView) findViewById(R.id.tv_address_title);
            closeButton = (ImageView) findViewById(R.id.iv_address_closer);
            tabRecycler = (RecyclerView) findViewById(R.id.rv_address_tab);

            setOnClickListener(closeButton);
            // The tab strip starts with one placeholder tab for the province level, matching the
            // province page that is appended once loading completes.
            tabAdapter = new TabAdapter(context, 2, false);
            tabAdapter.addItem("请选择");
            tabAdapter.setOnTabClickListener(this);

            tabRecycler.setAdapter(tabAdapter);

            // Keeps the tabs in step with swipes. When scrolling comes to rest on a page other
            // than the selected tab, the tab-click handling runs for that page, which also drops
            // deeper levels.
            pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                private int currentState = 0;
                private int previousState;
                @Override
                public void onPageScrollStateChanged(int state) {
                    previousState = currentState;
                    currentState = state;
                    if (state == ViewPager2.SCROLL_STATE_IDLE && tabAdapter.getSelectedPosition() != viewPager.getCurrentItem()) {
                        switch (currentState) {
                            case ViewPager2.SCROLL_STATE_SETTLING:
                                if (previousState != ViewPager2.SCROLL_STATE_IDLE)
                                    return;
                        }
                        // 如果当前页和适配器中选中的页不相同，就让适配器滚动到当前选中的页
                        onTabClick(tabRecycler, viewPager.getCurrentItem());
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            };

            // Provinces arrive asynchronously and are appended as page 0.
            AddressLoader.loadProvinces(getContext(), new AddressListCallback() {
                @Override
                public void onAddressListLoaded(List<AddressItem> listData) {
                    if (pagerAdapter != null)
                        pagerAdapter.addItem(listData);
                }
            });

            // The page callback is registered only while the dialog is showing, so swipes are
            // tracked only then.
            addOnShowListener(this);
            addOnDismissListener(this);
        }

        /**
         * Applies a pick in one column: it stores the name and relabels that column's tab, then
         * either requests the next level by the entry's id or reports the finished address.
         * smoothScroll chooses whether the pager animates to the new page; automatic picks pass
         * false.
         */
        private void selectItem(int columnPosition, int selectPosition, boolean smoothScroll) {
            switch (columnPosition) {
                case 0:
                    provinceName = pagerAdapter.getItem(columnPosition).get(selectPosition).getName();
                    tabAdapter.setItem(columnPosition, provinceName);
                    final String requestedProvince = provinceName;
                    // Example of the stale check below: picking province A and then province B
                    // before A's cities arrive leaves provinceName as B. A's reply is then
                    // dropped, and only B's list becomes page 1.
                    AddressLoader.loadCities(getContext(), pagerAdapter.getItem(columnPosition).get(selectPosition).getId(), new AddressListCallback() {
                        @Override
                        public void onAddressListLoaded(List<AddressItem> listData) {
                            if (pagerAdapter == null)
                                return;
                            // Results for a province that is no longer current, or for a column
                            // that already exists, are discarded.
                            if (!TextUtils.equals(requestedProvince, provinceName)
                                    || tabAdapter.getDataSize() != columnPosition + 1)
                                return;
                            // The new level gets a placeholder tab, which is selected before its
                            // page is added and shown.
                            tabAdapter.addItem("请选择");
                            tabAdapter.setSelectedPosition(columnPosition + 1);
                            pagerAdapter.addItem(listData);
                            viewPager.setCurrentItem(columnPosition + 1, smoothScroll);

                            // When the new city column holds exactly one entry, that entry is
                            // picked at once without animation. This goes on to load its counties,
                            // or finishes at once when counties are ignored.
                            if (pagerAdapter.getItem(columnPosition + 1).size() == 1)
                                selectItem(columnPosition + 1, 0, false);
                        }
                    });
                    break;
                case 1:
                    cityName = pagerAdapter.getItem(columnPosition).get(selectPosition).getName();
                    tabAdapter.setItem(columnPosition, cityName);
                    // With counties ignored the address ends at the city. areaName is passed as it
                    // is, and it is only ever assigned from a third column.
                    if (countyIgnored) {
                        if (addressListener != null)
                            addressListener.onAddressSelected(getDialog(), provinceName, cityName, areaName);
                        // The dialog closes 300 ms after the listener has been told.
                        postDelayed(this::dismiss, 300L);
                    } else {
                        final String requestedCity = cityName;
                        AddressLoader.loadCounties(getContext(), pagerAdapter.getItem(columnPosition).get(selectPosition).getId(), new AddressListCallback() {
                            @Override
                            public void onAddressListLoaded(List<AddressItem> listData) {
                                if (pagerAdapter == null || tabAdapter == null)
                                    return;
                                // Same check as the city load: a reply for a city that is no
                                // longer chosen, or one that arrives when a county column already
                                // exists, is dropped.
                                if (!TextUtils.equals(requestedCity, cityName)
                                        || tabAdapter.getDataSize() != columnPosition + 1)
                                    return;
                                tabAdapter.addItem("请选择");
                                tabAdapter.setSelectedPosition(columnPosition + 1);
                                pagerAdapter.addItem(listData);
                                viewPager.setCurrentItem(columnPosition + 1, smoothScroll);
                            }
                        });
                    }
                    break;
                case 2:
                    // The county completes the address, and all three names go to the listener
                    // before the delayed dismiss.
                    areaName = pagerAdapter.getItem(columnPosition).get(selectPosition).getName();
                    tabAdapter.setItem(columnPosition, areaName);
                    if (addressListener != null)
                        addressListener.onAddressSelected(getDialog(), provinceName, cityName, areaName);
                    postDelayed(this::dismiss, 300L);
                    break;
            }
        }

        @Override
        public boolean onTabClick(RecyclerView recyclerView, int position) {
            synchronized (this) {
                if (viewPager.getCurrentItem() != position)
                    viewPager.setCurrentItem(position);
                tabAdapter.setItem(position, "请选择");
                switch (position) {
                    case 0:
                        provinceName = cityName = areaName = null;
                        if (tabAdapter.getDataSize() > 2) {
                            tabAdapter.removeItem(2);
                            pagerAdapter.removeItem(2);
                        }
                        if (tabAdapter.getDataSize() > 1) {
                            tabAdapter.removeItem(1);
                            pagerAdapter.removeItem(1);
                        }
                        break;
                    case 1:
                        cityName = areaName = null;
                        if (tabAdapter.getDataSize() > 2) {
                            tabAdapter.removeItem(2);
                            pagerAdapter.removeItem(2);
                        }
                        break;
                    case 2:
                        areaName = null;
                        break;
                }
                return true;
            }
        }

        public AddressPickerDialog setTitleRes(@StringRes int id) {
            return setTitleText(getString(id));
        }

        public AddressPickerDialog setTitleText(CharSequence text) {
            titleView.setText(text);
            return this;
        }

        @Override
        public void run() {
            if (isShowing())
                dismiss();
        }

        /**
         * 设置忽略区县（只选择到城市级别）
         */
        public AddressPickerDialog ignoreCounty() {
            // Must be called before a county column exists; with three pages open it throws
            // IllegalStateException.
            if (pagerAdapter.getDataSize() == 3) {
                throw new IllegalStateException("Cities have been designated and county-level areas can no longer be ignored");
            }
            countyIgnored = true;
            return this;
        }

        /**
         * 设置省份
         */
        public AddressPickerDialog selectProvince(String name) {
            // Preselects by exact name match against the first column's list. An empty name, or a
            // null or empty list, or no match, leaves the dialog unchanged. A match loads that
            // province's cities asynchronously.
            if (TextUtils.isEmpty(name))
                return this;
            List<AddressItem> provinceItem = pagerAdapter.getItem(0); // level 1
            if (provinceItem != null && !provinceItem.isEmpty()) {
                for (int i = 0; i < provinceItem.size(); i++) {
                    if (name.equals(provinceItem.get(i).getName())) {
                        selectItem(0, i, false);
                        break;
                    }
                }
            }
            return this;
        }

        /**
         * 设置城市
         */
        public AddressPickerDialog selectCity(String name) {
            // Throws when counties are ignored. The city list is the page added after a province
            // was picked, so it must have loaded already; an empty name or no match changes
            // nothing.
            if (countyIgnored) {
                throw new IllegalStateException("The selection of county-level regions has been ignored. The designated city cannot be selected");
            }
            if (TextUtils.isEmpty(name))
                return this;
            List<AddressItem> cityItem = pagerAdapter.getItem(1); // level 2
            if (cityItem != null && !cityItem.isEmpty()) {
                for (int i = 0; i < cityItem.size(); i++) {
                    if (!name.equals(cityItem.get(i).getName()))
                        continue;
                    // A lone city is skipped here because it was already picked automatically when
                    // its column loaded.
                    if (pagerAdapter.getItem(1).size() > 1) {
                        selectItem(1, i, false);
                    }
                    break;
                }
            }
            return this;
        }

        public AddressPickerDialog setAddressListener(AddressPickerListener listener) {
            this.addressListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Only the close button is handled. The dialog is dismissed first, then onCancel is
            // sent if a listener is set.
            if (view == closeButton) {
                dismiss();
                if (addressListener == null)
                    return;
                addressListener.onCancel(getDialog());
            }

        }

        @Override
        public void onShow(PopupDialog dialog) {
            viewPager.registerOnPageChangeCallback(pageChangeCallback);
        }

        @Override
        public void onDismiss(PopupDialog dialog) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }

        @Override
        public void onSelected(int columnPosition, int selectPosition) {
            selectItem(columnPosition, selectPosition, true);
        }


    }

    /**
     * Fetches each level through CourierApi and turns the response into AddressItem lists of name
     * and id. Both success and failure reach the callback; a missing model or list, or a failed
     * request, gives an empty list.
     */
    private static final class AddressLoader {

        private static JSONArray readLocalAddressJson(Context context) {
            return null;
        }

        /**
         * 解析出省的数据
         */
        private static void loadProvinces(Context context, AddressListCallback callback) {
            CourierApi.getProvinceList(new BaseResponseCallback<ProvinceData>(context) {
                @Override
                protected void onSuccess(ProvinceData model, String json) {
                    if (model != null && model.provinceList != null) {
                        List<AddressItem> addressItemList = new ArrayList<>();
                        for (ProvinceData.Province p : model.provinceList) {
                            addressItemList.add(new AddressItem(p.province, p.provid));
                        }
                        callback.onAddressListLoaded(addressItemList);
                    } else {
                        callback.onAddressListLoaded(new ArrayList<>());
                    }

                }

                @Override
                protected void onFailure() {
                    // The base failure handling runs first, then an empty list is passed so the
                    // caller still gets a reply.
                    super.onFailure();
                    callback.onAddressListLoaded(new ArrayList<>());
                }
            });
        }

        /**
         * 解析出市的数据
         */
        private static void loadCities(Context context, String provinceId, AddressListCallback callback) {
            CourierApi.getCityList(provinceId, new BaseResponseCallback<CityData>(context) {
                @Override

                protected void onSuccess(CityData model, String json) {
                    if (model != null && model.cityList != null) {
                        List<AddressItem> addressItemList = new ArrayList<>();
                        for (CityData.City c : model.cityList) {
                            // The city name and city id become the AddressItem name and id; that
                            // id later feeds loadCounties.
                            addressItemList.add(new AddressItem(c.city, c.cityid));
                        }
                        callback.onAddressListLoaded(addressItemList);
                    } else {
                        callback.onAddressListLoaded(new ArrayList<>());
                    }
                }

                @Override
                protected void onFailure() {
                    super.onFailure();
                    callback.onAddressListLoaded(new ArrayList<>());
                }
            });
        }

        /**
         * 解析出区县的数据
         */
        private static void loadCounties(Context context, String cityId, AddressListCallback callback) {
            CourierApi.getAreaList(cityId, new BaseResponseCallback<AreaData>(context) {
                @Override
                protected void onSuccess(AreaData model, String json) {
                    if (model != null && model.areaList != null) {
                        List<AddressItem> addressItemList = new ArrayList<>();
                        for (AreaData.Area c : model.areaList) {
                            // County entries use the area name and the area id.
                            addressItemList.add(new AddressItem(c.area, c.areaid));
                        }
                        callback.onAddressListLoaded(addressItemList);
                    } else {
                        callback.onAddressListLoaded(new ArrayList<>());
                    }
                }

                @Override
                protected void onFailure() {
                    super.onFailure();
                    callback.onAddressListLoaded(new ArrayList<>());
                }
            });
        }
    }
}
