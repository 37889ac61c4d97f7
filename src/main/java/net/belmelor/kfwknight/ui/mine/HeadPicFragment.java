/*
 * Shows the bundled avatar images from the head asset folder in five four-column grids, one for
 * each file-name initial A to E, and lets the user pick one. openPicPicker starts it inside
 * NewPageActivity, and initViews sets up the grids and calls loadPics. loadPics lists the assets
 * on the IO scheduler, groups them into asset URL lists and binds each list on the main thread.
 * Tapping a picture posts a HeadPicEvent, saves the URL under two preference keys and finishes the
 * host activity.
 */
package net.belmelor.kfwknight.ui.mine;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.utils.AssetsUtil;
import net.belmelor.kfwknight.utils.PrefsHelper;

public class HeadPicFragment extends BaseFragment {
    /**
     * Title text passed as the intent_back extra when the picker is opened.
     */
    public static final String TITLE = "选择头像";

    /**
     * One grid for each initial letter; bindPicGrid fills it with the matching group from
     * loadPics.
     */
    RecyclerView recyclerViewA;
    RecyclerView recyclerViewB;
    RecyclerView recyclerViewC;
    RecyclerView recyclerViewD;
    RecyclerView recyclerViewE;

    /**
     * Passes this fragment's class name under fragmentName so the host shows the picker;
     * requestCode identifies the result in the calling fragment's onActivityResult.
     */
    public static void openPicPicker(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", TITLE);
        intent.putExtra("fragmentName", HeadPicFragment.class.getName());
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_head_pic_list;
    }

    @Override
    protected void initViews(View view) {
        recyclerViewA = (RecyclerView) view.findViewById(R.id.recycler_view_A);
        recyclerViewB = (RecyclerView) view.findViewById(R.id.recycler_view_B);
        recyclerViewC = (RecyclerView) view.findViewById(R.id.recycler_view_C);
        recyclerViewD = (RecyclerView) view.findViewById(R.id.recycler_view_D);
        recyclerViewE = (RecyclerView) view.findViewById(R.id.recycler_view_E);
        recyclerViewA.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerViewB.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerViewC.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerViewD.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerViewE.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Called after every layout manager is set, because the adapters are attached to these
        // five views once the asset list arrives.
        loadPics();
    }

    /**
     * Emits the file names under assets/head, or an empty list when the listing is null or empty,
     * so the map step always gets a non-null list; an exception from listAssets reaches the
     * observer's onError through Single.create.
     */
    private void loadHeadList(SingleEmitter<List<String>> e) throws Exception {
        String[] list = AssetsUtil.listAssets(getActivity(), "head");
        if (list != null && list.length > 0) {
            e.onSuccess(Arrays.asList(list));
        } else {
            e.onSuccess(new ArrayList<>());
        }
    }

    protected void loadPics() {
        // create runs loadHeadList only when subscribed, and subscribeOn moves both the listing
        // and the grouping onto the IO scheduler.
        Single.<List<String>>create(e -> {
            loadHeadList(e);
        }).map(list -> {
            // group the asset files by their first letter
            Map<String, List<String>> result = new HashMap<>();
            result.put("A", new ArrayList<String>());
            result.put("B", new ArrayList<String>());
            result.put("C", new ArrayList<String>());
            result.put("D", new ArrayList<String>());
            result.put("E", new ArrayList<String>());

            for (String s : list) {
                if (s.startsWith("A")) {
                    result.get("A").add("file:///android_asset/head/" + s);
                } else if (s.startsWith("B")) {
                    result.get("B").add("file:///android_asset/head/" + s);
                } else if (s.startsWith("C")) {
                    result.get("C").add("file:///android_asset/head/" + s);
                } else if (s.startsWith("D")) {
                    result.get("D").add("file:///android_asset/head/" + s);
                } else if (s.startsWith("E")) {
                    result.get("E").add("file:///android_asset/head/" + s);
                }
            }
            return result;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Map<String, List<String>>>() {
            @Override
            public void onSubscribe(@androidx.annotation.NonNull io.reactivex.disposables.Disposable d) {
            }

            // observeOn delivers this on the main thread, so adapters can be set on the
            // RecyclerViews here.
            @Override
            public void onSuccess(@androidx.annotation.NonNull Map<String, List<String>> values) {
                bindPicMap(values);
            }

            @Override
            public void onError(@androidx.annotation.NonNull Throwable e) {
            }
        });
    }

    /**
     * Each get returns one of the five lists created in the map step, so none is null, though any
     * may be empty.
     */
    private void bindPicMap(Map<String, List<String>> values) {
        if (values != null) {
            bindPicGrid(recyclerViewA, values.get("A"));
            bindPicGrid(recyclerViewB, values.get("B"));
            bindPicGrid(recyclerViewC, values.get("C"));
            bindPicGrid(recyclerViewD, values.get("D"));
            bindPicGrid(recyclerViewE, values.get("E"));
        }
    }

    private void bindPicGrid(RecyclerView recyclerView, final List<String> list) {
        // Each grid gets its own adapter, and the click lambda captures this grid's list so
        // position indexes into the right group.
        BaseQuickAdapter adapter = new HeadPicAdapter();
        adapter.setNewInstance(list);
        adapter.setOnItemClickListener((adapter1, view, position) -> onPicClicked(list, adapter1, view, position));
        recyclerView.setAdapter(adapter);
    }

    private void onPicClicked(List list, BaseQuickAdapter adapter1, View view, int position) {
        String pic = (String) list.get(position);
        EventBus.getDefault().post(new HeadPicEvent(pic));
        PrefsHelper.putString("head_path", pic);
        PrefsHelper.putString("head_portrait_url", pic);
        // getActivity() is null once the fragment is detached, so finish is only called while a
        // host activity exists.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
