/*
 * Shows one JSON result as a list: one row for each entry in its "item" array, then a single
 * summary row at index itemArray.length(). getItemCount adds one for that row, and getItemViewType
 * gives it type 1, so onCreateViewHolder inflates a different layout for it while both row types
 * share ResultDetailsHolder. onBindViewHolder fills item rows from each entry's drug, type, qty
 * and price. It fills the summary row from top-level fields such as total, phone, fax, message,
 * service, hours, address and last_updated. A JSONException while binding is printed and leaves
 * that row only partly filled.
 */
package com.garvavan.fdccalc;

import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private JSONObject mDataset;
    JSONObject obj;
    ResultActivity result;
    /**
     * The "item" entries shown as ordinary rows; its length decides both the row count and which
     * position is the summary row.
     */
    private JSONArray itemArray;
    public ResultDetailsAdapterListener listener;
    interface ResultDetailsAdapterListener{

    }
    public class ResultDetailsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout relativeLayout;
        TextView lblDrug,lblType, lblPrice,lblX,lbl_qty,lblPhoneTitle,lblPhone,lblFaxTitle,lblFax,lblLastUpdatedDate,lblNotes,lblHours,
                lblAddress,lblServices,lblServiceTitle;
        View afterHoursLine,bottomFrame;
        String name;
        String[] stringArray;
        FrameLayout afteServices,afterNotes,belowLastLine;
        RelativeLayout phoneLayout,faxLayout,lastUpdatedDate,hoursLayout,addressLayout,serviceLayout;
        LinearLayout container,notesLayout;

        /**
         * Looks up every row view by id in whichever layout was inflated; an id that layout lacks
         * leaves its field null, so each bind branch may touch only views its own row type has.
         */
        public ResultDetailsHolder(View itemView) {
            super(itemView);
            relativeLayout=itemView.findViewById(R.id.dataLayout);
            bottomFrame= itemView.findViewById(R.id.belowTotalLine);
            lblDrug=itemView.findViewById(R.id.lblDrug);
            lblType=itemView.findViewById(R.id.lblType);
            lblPrice=itemView.findViewById(R.id.lblPrice);
            afterHoursLine=itemView.findViewById(R.id.afterHoursLine);
            lblPhoneTitle=itemView.findViewById(R.id.lblPhoneTitle);
            lblPhone=itemView.findViewById(R.id.lblPhone);
            lblFaxTitle=itemView.findViewById(R.id.lblFaxTitle);
            lblFax=itemView.findViewById(R.id.lblFax);
            lblLastUpdatedDate=itemView.findViewById(R.id.lblLastUpdatedDate);
            phoneLayout=itemView.findViewById(R.id.phoneLayout);
            faxLayout=itemView.findViewById(R.id.faxLayout);
            notesLayout=itemView.findViewById(R.id.notesLayout);
            lastUpdatedDate=itemView.findViewById(R.id.lastUpdatedDate);
            hoursLayout=itemView.findViewById(R.id.hoursLayout);
            lblNotes=itemView.findViewById(R.id.lblNotes);
            lblHours=itemView.findViewById(R.id.lblHours);
            lblAddress=itemView.findViewById(R.id.lblAddress);
            addressLayout=itemView.findViewById(R.id.addressLayout);
            lblServices=itemView.findViewById(R.id.lblServices);
            lblServiceTitle=itemView.findViewById(R.id.lblServiceTitle);
            serviceLayout=itemView.findViewById(R.id.serviceLayout);
            container=itemView.findViewById(R.id.container);

        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Only notifies RecyclerView of a new row at index; dataObj is not stored, and getItemCount
     * still reads itemArray, so the entry must already be in that array for the counts to agree.
     */
    public void addItem(JSONObject dataObj, int index) {
        notifyItemInserted(index);
    }

    /**
     * Like addItem, this only sends the notification, so the entry must already be gone from
     * itemArray.
     */
    public void deleteItem(int index) {
        notifyItemRemoved(index);
    }
    public ResultDetailsAdapter(ResultActivity result,JSONObject myDataset) {
        mDataset = myDataset;
        this.result = result;
        try {
            itemArray = new JSONArray();
            // The empty array assigned first is what stays if "item" is missing or not an array,
            // so the list then shows only the summary row.
            itemArray = myDataset.getJSONArray("item");
            Log.d("itemArray", String.valueOf(itemArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public interface MyClickListener {
        public void onItemClick(int position, View v);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        if(viewType == 0) {
            // Type 0 is used for item rows and gets result_details_type_0; any other type, here
            // the summary row's type 1, gets result_details_item.
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_details_type_0,parent,false);
            return new ResultDetailsHolder(listItem);

        } else {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_details_item,parent,false);
            return new ResultDetailsHolder(listItem);

        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ResultDetailsHolder) {
            ResultDetailsHolder detailsHolder = (ResultDetailsHolder) holder;

            //Json Parsing
            try {
                if(position==itemArray.length()){
                    detailsHolder.container.setVisibility(View.VISIBLE);
                    // These style changes stay on the view, but RecyclerView reuses views only
                    // within the same view type, so they do not reach item rows.
                    detailsHolder.lblType.setTypeface(null, Typeface.BOLD);
                    detailsHolder.lblType.setTextColor(holder.itemView.getResources().getColor(R.color.themecolor));
                    detailsHolder.lblPrice.setTextSize(16);
                    detailsHolder.lblPrice.setTypeface(null, Typeface.BOLD);
                    detailsHolder.lblType.setText("Total");
                    detailsHolder.lblType.setTextSize(16);
                    detailsHolder.lblPrice.setText("$"+mDataset.getString("total"));
                    detailsHolder.lblPhone.setText(mDataset.getString("phone"));
                    detailsHolder.lblFax.setText(mDataset.getString("fax"));
                    Log.d("Service ",mDataset.getJSONArray("service").toString());
                    detailsHolder.lblPrice.setTextColor(holder.itemView.getResources().getColor(R.color.graytextcolor));
                    detailsHolder.lblNotes.setText(mDataset.getString("message"));
                    String service = "";
                    JSONArray serviceArray = mDataset.getJSONArray("service");
                    // With no services the whole service section is hidden; the loop then adds
                    // nothing and lblServices gets an empty string.
                    if(serviceArray.length() == 0){
                        detailsHolder.serviceLayout.setVisibility(View.GONE);
                    }
                    for (int i=0; i<serviceArray.length();i++){
                        Object selectedService = serviceArray.get(i);
                        Log.d("TAGG",selectedService.toString());
                        // Each service becomes a bulleted line, so ["A", "B"] builds "•    A\n•
                        // B\n", trailing newline included.
                        service = service + "\u2022    " + selectedService.toString() + "\n";
                    }
                    detailsHolder.lblServices.setText(service);
                    String hours = mDataset.getString("hours");
                    // Every comma becomes a line break, so "Mon 9-5,Tue 9-5" shows as two lines.
                    String arrHours = hours.replace(",","\n");
                    detailsHolder.lblHours.setText(arrHours);
                    String address = mDataset.getString("address");
                    // Only the first comma breaks the line: "1 Main St, Town, ST" becomes "1 Main
                    // St" above " Town, ST", keeping the later comma and the leading space.
                    String modifieldAddress = address.replaceFirst(",","\n");
                    detailsHolder.lblAddress.setText(modifieldAddress);
                    detailsHolder.lblLastUpdatedDate.setText(mDataset.getString("last_updated"));
                }
                else{
                    // A missing key throws here, before any later field is set, so the rest of the
                    // row keeps whatever the reused view showed last.
                    detailsHolder.lblDrug.setText(itemArray.getJSONObject(position).getString("drug"));
                    detailsHolder.lblDrug.setTextColor(holder.itemView.getResources().getColor(R.color.themecolor));
                    // An empty qty drops the multiplier: type "Tablet" with qty "30" shows "Tablet
                    // X 30", and with qty "" it shows just "Tablet" followed by three spaces.
                    if(itemArray.getJSONObject(position).getString("qty").equals("")){
                        detailsHolder.lblType.setText(itemArray.getJSONObject(position).getString("type")+"   "+itemArray.getJSONObject(position).getString("qty"));

                    }else {
                        detailsHolder.lblType.setText(itemArray.getJSONObject(position).getString("type") + "   X " + itemArray.getJSONObject(position).getString("qty"));

                    }
                    // Commas are stripped only for the sign test: "-1,250.00" parses as -1250.0,
                    // and the shown text still comes from the original string, so it reads
                    // "-$1,250.00", while "12.50" reads "$12.50".
                    String strItemPrice =itemArray.getJSONObject(position).getString("price").replaceAll(",","");
                    if(Float.parseFloat(strItemPrice)<0) {
                        String str = itemArray.getJSONObject(position).getString("price").replaceFirst("-", "");
                        detailsHolder.lblPrice.setText("-$" + str);
                    }else{
                        detailsHolder.lblPrice.setText("$" + itemArray.getJSONObject(position).getString("price"));

                    }
                    detailsHolder.lblDrug.setTypeface(null, Typeface.BOLD);
                    detailsHolder.lblType.setTypeface(null, Typeface.NORMAL);
                    detailsHolder.lblType.setTextColor(holder.itemView.getResources().getColor(R.color.themecolor));
                    detailsHolder.lblPrice.setTypeface(null, Typeface.NORMAL);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position itemArray.length() is one past the last item, which makes it the summary row;
        // with two items, positions 0 and 1 get type 0 and position 2 gets type 1.
        if(position==itemArray.length()){
            return 1;
        }else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // One more than the item count for the summary row, so an empty item array still gives one
        // row.
        return itemArray.length()+1;
    }

}
