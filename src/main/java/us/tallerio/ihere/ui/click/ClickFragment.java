/*
 * Shows four app functions as tiles in a grid and highlights the one IHereFunctionSelector reports
 * as set. A tile click sets that function, navigates to it and sends two tracking events.
 * showAppSetFunction flips the items' selected flags and calls notifyItemChanged; the observer
 * from initFunctionGrid then rebinds the grid child at that position, so getIcon picks the new
 * icon. The fragment stays on the default EventBus from onCreate to onDestroy, and each
 * AppFunctionEvent reruns the selection.
 */
package us.tallerio.ihere.ui.click;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import us.tallerio.util.BuildInfo;
import us.tallerio.ihere.R;
import us.tallerio.ihere.function.AppFunctionEvent;
import us.tallerio.ihere.function.IHereFunctionSelector;
import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.logic.LogicFuncFactory;
import us.tallerio.ihere.tracking.impl.uiaction.ClickUiEventFactory;
import us.tallerio.ihere.ui.BaseFragment;
import us.tallerio.ihere.ui.Navigator;
import us.tallerio.ihere.widget.OnMultipleClickListener;

/**
 * Lays out the function list in a GridLayout, using a RecyclerView adapter and view holders only
 * for binding. The adapter is never attached to a RecyclerView. Change notifications reach the
 * grid only through the observer registered in initFunctionGrid.
 */
public class ClickFragment extends BaseFragment {

    public static ClickFragment newInstance() {
        return new ClickFragment();
    }

    @InjectView(R.id.list_function_find) GridLayout mFunctionGrid;
    @InjectView(R.id.version_hint) View mVersionHint;

    private FunctionsAdapter mAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Matched by unregister in onDestroy; EventBus calls onEventMainThread on the main thread
        // for each AppFunctionEvent posted in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_click, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVersionHint.setOnClickListener(new OnMultipleClickListener() {
            @Override
            public void onFire() {

                SuperActivityToast.create(getActivity(), BuildInfo.getBuildDate(), SuperToast.Duration.LONG).show();
            }
        });

        initFunctionGrid();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    public void onEventMainThread(AppFunctionEvent event) {
        showAppSetFunction();
    }

    private void initFunctionGrid() {
        initAdapter();

        // One tile per item, added at index i, so a grid child's index equals its item position;
        // the observer below depends on this match.
        for (int i = 0; i < mAdapter.items.size(); i++) {
            // createHolder ignores viewType, so the 0 is arbitrary.
            FunctionsViewHolder vh = mAdapter.createHolder(mFunctionGrid, 0);
            mAdapter.bindHolder(vh, i);

            mFunctionGrid.addView(vh.itemView, i);
        }

        // Only onItemRangeChanged touches the grid; the other callbacks just call the base class,
        // so the grid follows changes to existing positions only.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Also bounded by the grid's child count, so positions without a tile are skipped;
                // notifyItemChanged(2) rebinds just child 2, reading its holder back from the view
                // tag.
                for (int i = positionStart; i < mFunctionGrid.getChildCount() && i < positionStart + itemCount; i++) {
                    FunctionsViewHolder vh = (FunctionsViewHolder) mFunctionGrid.getChildAt(i).getTag();

                    mAdapter.bindHolder(vh, i);
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            }
        });
    }

    /**
     * Item order fixes tile order: phone call, camera shutter, car finder, voice recorder.
     */
    private void initAdapter() {
        mAdapter = new FunctionsAdapter();

        mAdapter.items.add(new ClickFunction(R.drawable.click_callphone_normal, R.drawable.click_callphone_highlight,
            R.string.call_phone, IHereFunctionSelector.TYPE_PHONE_CALL));

        mAdapter.items.add(new ClickFunction(R.drawable.click_takeselfies_normal, R.drawable.click_takeselfies_highlight,
            R.string.camera_shutter, IHereFunctionSelector.TYPE_CAMERA_SHUTTER));

        mAdapter.items.add(new ClickFunction(R.drawable.click_carfinder_normal, R.drawable.click_carfinder_highlight,
            R.string.car_finder, IHereFunctionSelector.TYPE_CAR_FINDER));

        mAdapter.items.add(new ClickFunction(R.drawable.click_voicerecorder_normal, R.drawable.click_voicerecorder_highlight,
            R.string.voice_recorder, IHereFunctionSelector.TYPE_VOICE_RECORDER));

        // No tiles or observer exist yet, so any notification here goes nowhere; what matters is
        // the selected flags, which the first binding in initFunctionGrid then draws.
        showAppSetFunction();
    }

    /**
     * Each item's old flag is read before it is overwritten in the same pass. Example: when the
     * set type moves from phone call to car finder, oldIndex is 0 and newIndex 2, so both are
     * notified; a type matching no item leaves newIndex at -1 and only the old tile is rebound.
     */
    private void showAppSetFunction() {
        int target = IHereFunctionSelector.getInstance().getAppSetFunctionType();

        int newIndex = -1;
        int oldIndex = -1;

        for (int i = 0; i < mAdapter.items.size(); i++) {
            ClickFunction item = mAdapter.items.get(i);
            if (item.selected) {
                oldIndex = i;
            }

            if (target == item.functionType) {
                item.selected = true;
                newIndex = i;
            } else {
                item.selected = false;
            }
        }

        // Both positions are rebound so the old item loses its highlight. Nothing is notified if
        // the selection did not move, nor for a side that is no item.
        if (newIndex != oldIndex) {
            if (newIndex != -1) {
                mAdapter.notifyItemChanged(newIndex);
            }
            if (oldIndex != -1) {
                mAdapter.notifyItemChanged(oldIndex);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private class FunctionsAdapter extends RecyclerView.Adapter {

        List<ClickFunction> items = new ArrayList<ClickFunction>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((FunctionsViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public FunctionsViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_functions, parent, false);
            return new FunctionsViewHolder(view);
        }

        public void bindHolder(FunctionsViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * A non-static inner class, so the click handler can call the fragment's getActivity.
     */
    class FunctionsViewHolder extends RecyclerView.ViewHolder {

        private ClickFunction function;

        @InjectView(R.id.icon_item_functions) ImageView mmIconView;
        @InjectView(R.id.name_item_functions) TextView mmNameView;

        public FunctionsViewHolder(View itemView) {
            super(itemView);

            // The tag is how the grid observer gets back from a child view to its holder.
            itemView.setTag(this);
            ButterKnife.inject(this, itemView);
        }

        public void bind(ClickFunction function) {
            // Kept so the click handler knows which function type the tile stands for.
            this.function = function;

            mmIconView.setImageResource(function.getIcon());
            mmNameView.setText(function.titleRes);
        }

        @OnClick(R.id.container_item_functions)
        public void toFunctionDetail(View v) {
            // The result of setAppFunction is passed on to Navigator, and navigation and both
            // tracking events happen whether it succeeded or not; the UI event uses the clicked
            // container's view id.
            boolean isSwitchSuccess = IHereFunctionSelector.getInstance().setAppFunction(function.functionType);
            Navigator.getInstance().toFunction(getActivity(), function.functionType, isSwitchSuccess);
            AmplitudeTracker.getInstance().event(LogicFuncFactory.create(function.functionType));
            AmplitudeTracker.getInstance().event(ClickUiEventFactory.createClickUiEventByFunctionType(v.getId(), function.functionType));
        }
    }
}
