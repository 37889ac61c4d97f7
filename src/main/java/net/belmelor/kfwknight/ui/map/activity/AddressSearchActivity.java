/*
 * Lets the user search for points of interest by typing, and returns the chosen PoiInfo to the
 * caller as an activity result under KEY_ADDRINFO_RESULT. onCreate reads the city from
 * LocationManager2 and the optional starting keyword, wires the views, then builds the result
 * list. Each edit cancels any pending search and schedules a new one 300 ms later through handler.
 * PoiSearcher's callback refills poiList, the same list the adapter displays. setViewState then
 * switches between the tips panel, the no-results panel and the list.
 */
package net.belmelor.kfwknight.ui.map.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.utils.KeyboardUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.ui.base.BaseActivity;
import net.belmelor.kfwknight.ui.adapter.PoiBaseAdapter;
import net.belmelor.kfwknight.ui.impl.TextWatcherAdapter;
import net.belmelor.kfwknight.utils.poi.PoiSearcher;

public class AddressSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
  /**
   * Extra key under which onItemClick puts the selected PoiInfo into the result Intent.
   */
  public static final String KEY_ADDRINFO_RESULT = "key_addrinfo_result";

  private TextView cancelView;
  private EditText searchInput;
  private ListView resultList;
  private TextView tipsStatusView, tipsContentView;
  private LinearLayout tipsLayout;
  private Handler handler = new Handler();

  /**
   * States handled by setViewState: tips without the status line, the result list, or tips with
   * the status line shown after a search that found nothing.
   */
  public static final int STATUS_TIPS = 0;
  public static final int STATUS_RESULTS = 1;
  public static final int STATUS_EMPTY = 2;

  /**
   * Backing list shared with adapter. It is changed in place and the adapter is then notified, so
   * it must not be replaced after setupResultList.
   */
  private List<PoiInfo> poiList;
  private PoiBaseAdapter adapter;

  public static final String KEY_KEYWORD = "keyword";
  private String keyword, city;

  /**
   * Putting the keyword into the field fires the text watcher, so a non-empty keyword starts a
   * search 300 ms later, just as typing would.
   */
  private void restoreKeyword() {
    if (keyword != null) {
      searchInput.setText(keyword);
    }
  }

  /**
   * Runs one search in the given city. The callback empties poiList first, so a later search
   * replaces the results instead of adding to them, and a null result list counts as no results.
   */
  private void searchPoi(final String query, String city) {

    PoiSearcher.builder().setCallback(new PoiSearcher.SearchCallback() {
      @Override
      public void onResults(List<PoiInfo> poiInfos) {
        poiList.clear();
        if (poiInfos != null)
          poiList.addAll(poiInfos);

        if (poiList.isEmpty()) {
          showEmptyState();
        } else {
          showResultList();
        }

      }

      @Override
      public void onPoiSelected(PoiInfo poiInfo) {

      }
    }).build(city).search(query);
  }

  /**
   * Builds a launch Intent carrying the keyword under KEY_KEYWORD. A null keyword leaves the field
   * empty, because restoreKeyword skips it.
   */
  public static Intent newIntent(Context context, String keyword) {
    Intent intent = new Intent();
    intent.setClass(context, AddressSearchActivity.class);
    intent.putExtra(KEY_KEYWORD, keyword);
    return intent;
  }

  private float parseLatitude(String input) {
    float coordinate = 0f;
    if (!input.isEmpty() && input.contains(",")) {
      try {
        String[] arr = input.split(",");
        coordinate = Float.parseFloat(arr[1]);
      } catch (Exception e) {
        e.printStackTrace();
      }
      coordinate = offsetLatitude(coordinate);
    }
    return coordinate;
  }

  private float parseLongitude(String input) {
    float coordinate = 0f;
    if (!input.isEmpty() && input.contains(",")) {
      try {
        String[] arr = input.split(",");
        coordinate = Float.parseFloat(arr[0]);
      } catch (Exception e) {
        e.printStackTrace();
      }
      coordinate = offsetLongitude(coordinate);
    }
    return coordinate;
  }

  /**
   * Creates poiList and adapter, so it must run before anything touches them, including the
   * watcher fired by restoreKeyword. The example footer is added before the adapter is set.
   */
  private void setupResultList() {
    View footerLayout = View.inflate(this, R.layout.search_tips_footer, null);
    TextView footerContentView = footerLayout.findViewById(R.id.tv_tips_content);
    fillTipsText(footerContentView);

    resultList.addFooterView(footerLayout);

    poiList = new ArrayList<>();
    adapter = new PoiBaseAdapter(this, poiList);
    resultList.setAdapter(adapter);
  }

  /**
   * Writes the example query formats into a view. It is used for both the tips panel and the list
   * footer.
   */
  private void fillTipsText(TextView textView) {
    StringBuffer sb = new StringBuffer();
    sb.append("例如").append("\n");
    sb.append("小区名：水南庄小区").append("\n");
    sb.append("大厦名：通惠大厦").append("\n");
    sb.append("街道门牌号：惠河南街1132号");
    textView.setText(sb.toString());
  }

  /**
   * Empties poiList if needed and refreshes the adapter so no stale rows remain, then shows the
   * tips panel with its status line.
   */
  private void showEmptyState() {
    if (!poiList.isEmpty()) {
      poiList.clear();
    }
    adapter.notifyDataSetChanged();
    setViewState(STATUS_EMPTY);
  }

  private void showResultList() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    setViewState(STATUS_RESULTS);
  }

  /**
   * Any other state value leaves visibility unchanged.
   */
  private void setViewState(int state) {
    if (state == STATUS_TIPS) {
      tipsLayout.setVisibility(View.VISIBLE);
      tipsStatusView.setVisibility(View.GONE);
      resultList.setVisibility(View.GONE);
    } else if (state == STATUS_RESULTS) {
      tipsLayout.setVisibility(View.GONE);
      resultList.setVisibility(View.VISIBLE);
    } else if (state == STATUS_EMPTY) {
      tipsLayout.setVisibility(View.VISIBLE);
      tipsStatusView.setVisibility(View.VISIBLE);
      resultList.setVisibility(View.GONE);
    }
  }

  /**
   * Starts the search from a fragment, so the result reaches that fragment's onActivityResult with
   * the given requestCode.
   */
  public static void startForResult(Fragment fragment, String keyword, int requestCode) {
    Intent intent = new Intent();
    intent.setClass(fragment.getActivity(), AddressSearchActivity.class);
    intent.putExtra(KEY_KEYWORD, keyword);

    fragment.startActivityForResult(intent, requestCode);
  }

  protected void initViews() {
    cancelView = findViewById(R.id.tv_cancel);
    searchInput = findViewById(R.id.et_search);
    resultList = findViewById(R.id.lv_search_result);
    tipsStatusView = findViewById(R.id.tv_tips_status);

    tipsContentView = findViewById(R.id.tv_tips_content);
    fillTipsText(tipsContentView);

    tipsLayout = findViewById(R.id.ll_search_tips);

    // Debounced search: typing "su" and then "sun" within 300 ms cancels the first posted search,
    // so only "sun" is queried. Input is trimmed, so text made only of spaces counts as empty.
    searchInput.addTextChangedListener(new TextWatcherAdapter() {
      @Override
      public void afterTextChanged(Editable s) {
        // Passing null removes every pending callback on this handler, which means any search that
        // has not run yet.
        handler.removeCallbacksAndMessages(null);
        final String text = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              searchPoi(text, city);
            }
          }, 300);
        } else {
          // Clearing the field empties the results and returns to the tips state instead of
          // searching.
          if (!poiList.isEmpty()) {
            poiList.clear();
          }
          adapter.notifyDataSetChanged();
          setViewState(STATUS_TIPS);
        }
      }
    });
    setViewState(STATUS_TIPS);

    resultList.setOnItemClickListener(this);

    cancelView.setOnClickListener(this);
    KeyboardUtils.showKeyboard(searchInput);
  }

  @Override
  public void onBackPressed() {
    KeyboardUtils.hideKeyboardDelayed(searchInput);
    super.onBackPressed();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_cancel) {
      KeyboardUtils.hideKeyboardDelayed(searchInput);
      finish();
    }
  }


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_address);

    // The city scopes every search. It is read once here, so a later location change does not
    // affect this screen.
    city = LocationManager2.getInstance().getLocationInfo().getCity();

    Intent intent = getIntent();
    if (intent != null) {
      keyword = intent.getStringExtra(KEY_KEYWORD);
    }
    // Order matters: initViews registers the watcher, setupResultList creates poiList and adapter,
    // and restoreKeyword fires the watcher, which may use both.
    initViews();
    setupResultList();
    restoreKeyword();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The footer row comes after the last result, so with 3 results a tap at position 3 gives 3 >
    // 2 and is ignored.
    if (adapter == null || position > poiList.size() - 1) {
      return;
    }
    KeyboardUtils.hideKeyboardDelayed(searchInput);
    PoiInfo info = adapter.getItem(position);
    Intent data = new Intent();
    data.putExtra(KEY_ADDRINFO_RESULT, info);
    setResult(RESULT_OK, data);
    finish();
  }

  private float offsetLatitude(float input) {
    return (float) (0.006 + input);
  }

  private float offsetLongitude(float input) {
    return (float) (0.0065 + input);
  }
}
