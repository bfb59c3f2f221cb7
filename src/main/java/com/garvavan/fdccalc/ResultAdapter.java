/*
 * Shows one row per JSON result, with "name" as the title and "total" prefixed with "$". Tapping a
 * row passes that row's current JSON object to ResultAdapterListener, which must be assigned
 * before rows are tapped. The dataset list is used by reference, and addItem, deleteItem and
 * clearData change it and notify the RecyclerView of the affected positions.
 */
package com.garvavan.fdccalc;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<JSONObject> mDataset;
    ResultShowActivity result;

    public ResultAdapterListener listener;


    /**
     * Removes the head element size times, then sends one range notification; for example, 3 items
     * give three removals of index 0 and then notifyItemRangeRemoved(0, 3).
     */
    public void clearData() {
        int size = mDataset.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mDataset.remove(0);
            }

            this.notifyItemRangeRemoved(0, size);
        }
    }
    interface ResultAdapterListener {
        void didTapOnAdapter(JSONObject object);
    }

    JSONObject obj;

    public class ResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button btnDiscount, btnSelectType;
        TextView lblResultTitle, lblResult, lblPhoneTitle;
        String[] stringArray;
        String name;
        public ResultHolder(View itemView) {
            super(itemView);


            lblResultTitle = itemView.findViewById(R.id.lblResultTitle);
            lblResult = itemView.findViewById(R.id.lblResult);

            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Always appends to the end; index is used only in the notification.
     */
    public void addItem(JSONObject dataObj, int index) {
        mDataset.add(dataObj);
        notifyItemInserted(index);
    }

    /**
     * Shifts later items down by one and tells the view that this position is gone.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    public ResultAdapter(ResultShowActivity res, ArrayList<JSONObject> myDataset) {
        mDataset = myDataset;
        result=res;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.result_adapter_item, parent, false);
        return new ResultHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Log.d("CURRENT POSITION -=-=-=-=-==-=-",String.valueOf(holder.getAdapterPosition()));


        if (holder instanceof ResultHolder) {
            ResultHolder resultHolder = (ResultHolder) holder;


            obj = mDataset.get(i);
            try {
                // A missing "name" or "total" prints a stack trace and leaves the recycled row's
                // previous text.
                resultHolder.lblResultTitle.setText(obj.getString("name"));
                resultHolder.lblResult.setText("$" + obj.getString("total"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reads the adapter position at tap time, not the bind-time i, so taps still reach the
            // right object after inserts or removals.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("Position ", String.valueOf(holder.getAdapterPosition()));
                    // no position while the row is being removed or laid out
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.didTapOnAdapter(mDataset.get(holder.getAdapterPosition()));

                    Log.d("didTapOnAdapter Test", "*******didTapOnAdapter *******");

                }
            });
        }
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);

    }

    @Override
    public int getItemCount() {
        // Has no footer, so the count equals the number of results.
        return mDataset.size();
    }
}
