/*
 * Fills a grid of service tiles from a list of GridItem, each showing an HTML-rendered title and
 * an image, and routes taps on a tile. A tap first reads the "KycStatus" flag from the "MyPrefs"
 * preferences: "yes" opens the screen matched to the tile title in clickfn, any other value shows
 * a KYC prompt dialog. A tile titled "More" instead shows a dialog holding a nested three-column
 * grid run by this same adapter over the total list. The filter searches a snapshot taken at
 * construction and publishes by clearing and refilling the shown list in place. At least one bind
 * must run before a filter publishes, because binding is what sets the progress bar the filter
 * hides.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapterAll extends RecyclerView.Adapter<GridViewAdapterAll.ExampleViewHolder> implements Filterable, AdapterView.OnItemClickListener {
    /**
     * Rows currently shown; this is the caller's own list object, so publishResults clears and
     * refills that caller's list as well.
     */
    private List<GridItem> exampleList;
    /**
     * List given to the nested adapter in the "More" dialog, where it serves as both the shown
     * list and the total list.
     */
    private List<GridItem> exampleListTotal;
    /**
     * Copy of exampleList taken at construction and the only source filtering searches. Items
     * cleared from exampleList by one filter can therefore come back with a later, wider filter.
     */
    private List<GridItem> exampleListFull;
    /**
     * Cast to Activity during binding and when building every dialog, so it has to be an Activity
     * instance.
     */
    private Context mContext;
    /**
     * Not read here apart from being passed on to the nested adapter.
     */
    HomeFragment myFragmentNew;
    /**
     * Looked up again in the activity layout on each bind; the filter only hides it.
     */
    ProgressBar mProgressBar;
    /**
     * Kept as fields so the close listeners can dismiss them; alertDialog holds the "More" dialog
     * and alertDialog3 the KYC prompt.
     */
    AlertDialog alertDialog, alertDialog3;
    SharedPreferences SharedPrefs, SharedPrefs2;


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    GridViewAdapterAll(Context context, List<GridItem> exampleList, List<GridItem> exampleListTotal, HomeFragment homeFragment) {
        this.exampleList = exampleList;
        this.exampleListTotal = exampleListTotal;
        // A fresh ArrayList copy, so clearing exampleList in publishResults leaves this snapshot
        // intact.
        exampleListFull = new ArrayList<>(exampleList);
        mContext = context;
        myFragmentNew = homeFragment;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params; attachToRoot is false because
        // RecyclerView attaches the row itself.
        View v2 = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_layout7, parent, false);


        return new GridViewAdapterAll.ExampleViewHolder(v2);

    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {

        mProgressBar = ((Activity) mContext).findViewById(R.id.progressBar);

        // SharedPrefs is read later, inside the click listeners, not here during binding.
        SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPrefs2 = mContext.getSharedPreferences("MyPrefs2", Context.MODE_PRIVATE);

        GridItem currentItem = exampleList.get(position);


        // Title is trimmed and passed through Html.fromHtml, so markup in a title renders rather
        // than showing as tags.
        holder.amenitiesName.setText(Html.fromHtml(currentItem.getTitle().trim() + ""));
        holder.amenitiesImage.setImageResource(currentItem.getOpimage());


        // The "More" tile shows only the big title block; other titles show their name and image,
        // also in a recycled holder that once showed "More".
        if ("More".equalsIgnoreCase(currentItem.getTitle().trim())) {
            holder.amenitiesName.setVisibility(View.GONE);
            holder.amenitiesImage.setVisibility(View.GONE);
            holder.tvTitleBig.setVisibility(View.VISIBLE);
        } else {
            holder.amenitiesName.setVisibility(View.VISIBLE);
            holder.amenitiesImage.setVisibility(View.VISIBLE);
            holder.tvTitleBig.setVisibility(View.GONE);
        }

        // Name and image run the same check. KycStatus is read when the tap happens, not at bind
        // time, so a status saved after binding counts on the next tap. A missing key returns
        // null, "yes".equalsIgnoreCase(null) is false, and the KYC dialog opens.
        holder.amenitiesName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String kyc = SharedPrefs.getString("KycStatus", null);

                if ("yes".equalsIgnoreCase(kyc)) {
                    clickfn(currentItem, holder);
                } else {
                    showCustomDialogKyc();
                }

            }
        });

        holder.amenitiesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String kyc = SharedPrefs.getString("KycStatus", null);

                if ("yes".equalsIgnoreCase(kyc)) {
                    clickfn(currentItem, holder);
                } else {
                    showCustomDialogKyc();
                }

            }
        });


        // The big title block of the "More" tile opens the nested grid directly, with no KYC
        // check.
        holder.tvTitleBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialogAmenities();
            }
        });

    }

    @Override
    public int getItemCount() {
        return exampleList.size();
    }

    @Override
    public Filter getFilter() {
        return exampleFilter;
    }


    /**
     * Runs performFiltering on a worker thread and publishResults on the main thread, as
     * android.widget.Filter does.
     */
    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<GridItem> filteredList = new ArrayList<>();

            // A null or empty query restores every item in the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                // The query is lowercased and trimmed, but titles are only lowercased. For
                // example, " dth " becomes "dth" and matches both "DTH" and "DTH Connection".
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (GridItem item : exampleListFull) {
                    if (item.getTitle().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Uses the bar found in the latest onBindViewHolder; if no row has been bound yet,
            // this field is still unset.
            mProgressBar.setVisibility(View.GONE);
            // Clears and refills the same list object instead of swapping references, so the list
            // reference held by this adapter and the caller stays valid.
            exampleList.clear();
            exampleList.addAll((List) results.values);
            // The whole list may have changed, so a full refresh is issued instead of per-item
            // notifications.
            notifyDataSetChanged();
        }
    };


    /**
     * Caches the three child views, so binding and the click listeners avoid a repeated
     * findViewById.
     */
    class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView amenitiesName;
        LinearLayout tvTitleBig;
        ImageView amenitiesImage;

        /**
         * tvTitleBig is the block shown only for the "More" tile; the other two views are hidden
         * for it.
         */
        ExampleViewHolder(View v) {
            super(v);
            amenitiesName = v.findViewById(R.id.tvTitle);
            tvTitleBig = v.findViewById(R.id.tvTitleBig);
            amenitiesImage = v.findViewById(R.id.tvPhoto);
        }
    }

    /**
     * Matches the exact title ignoring case but without trimming, unlike the "More" check in
     * binding, which trims. Most titles open SelectOperatorFilter or SelectOperator with a
     * "rechargetype" extra naming the service. The extra can differ from the title:
     * "LIC/Insurance" sends "Insurance" and "Loan Repayment" sends "Loan".
     */
    public void clickfn(GridItem currentItem, GridViewAdapterAll.ExampleViewHolder holder) {

        if (currentItem.getTitle().equalsIgnoreCase("Prepaid")) {
            Intent intent = new Intent(mContext, Prepaid.class);
            intent.putExtra("rechargetype", "Prepaid");
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equalsIgnoreCase("DTH")) {
            Intent intent = new Intent(mContext, SelectOperator.class);
            intent.putExtra("rechargetype", "DTH");
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equalsIgnoreCase("Postpaid")) {
            Intent intent = new Intent(mContext, Postpaid.class);
            intent.putExtra("rechargetype", "Postpaid");
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equalsIgnoreCase("Data Card")) {
            Intent intent = new Intent(mContext, SelectOperator.class);
            intent.putExtra("rechargetype", "Data Card");
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equalsIgnoreCase("DTH Connection")) {
            Intent intent = new Intent(mContext, SelectOperator.class);
            intent.putExtra("rechargetype", "DTH Connection");
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equalsIgnoreCase("Electricity")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Electricity");
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equalsIgnoreCase("FASTag")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "FASTag");
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equalsIgnoreCase("Landline")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Landline");
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equalsIgnoreCase("Broadband")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Broadband");
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equalsIgnoreCase("Piped Gas")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Piped Gas");
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equalsIgnoreCase("Book A Cylinder")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Book A Cylinder");
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equalsIgnoreCase("LIC/Insurance")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Insurance");
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equalsIgnoreCase("Water")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Water");
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equalsIgnoreCase("Loan Repayment")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Loan");
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equalsIgnoreCase("Credit Card")) {
            // Credit Card and Google Play open their own screens and pass no rechargetype extra.
            Intent myIntent = new Intent(mContext, ActivityCreditCard.class);
            mContext.startActivity(myIntent);
        } else if (currentItem.getTitle().equalsIgnoreCase("Google Play")) {
            Intent myIntent = new Intent(mContext, ActivityGooglePlay.class);
            mContext.startActivity(myIntent);
        } else if (currentItem.getTitle().equalsIgnoreCase("Cable TV")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Cable TV");
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equalsIgnoreCase("Municipal Tax")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Municipal Tax");
            mContext.startActivity(intent);
        } else if (currentItem.getTitle().equalsIgnoreCase("AePS")) {
            // AePS opens a chooser dialog instead of a single screen.
            showCustomDialogAePS();
        } else {
            // Any title with no branch, including "More" when reached this way, only shows a long
            // toast.
            Toast.makeText(mContext, "Coming soon", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds the "More" dialog: inflates dialog_light and attaches a 3-column grid run by a new
     * adapter over exampleListTotal.
     */
    private void showCustomDialogAmenities() {

        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        //inflate a new view using our custom layout
        View dialogView = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_light, viewGroup, false);


        final ImageButton bt_close = dialogView.findViewById(R.id.bt_close);
        final ProgressBar pBar2 = dialogView.findViewById(R.id.pBar2);
        final RecyclerView rvAmenities2 = dialogView.findViewById(R.id.rvAmenities2);

        // Three columns, so for example 10 items take four rows: 3, 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rvAmenities2.setLayoutManager(gridLayoutManager);
        rvAmenities2.setHasFixedSize(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.NewDialog);

        builder.setCancelable(true);
        builder.setView(dialogView);
        // Replacing alertDialog means the close button dismisses the dialog opened last.
        alertDialog = builder.create();
        alertDialog.show();

        // The nested adapter gets exampleListTotal as both lists, so filtering inside it would
        // clear and refill exampleListTotal itself. Its own "More" tile would open a further
        // dialog.
        GridViewAdapterAll gridAdapter = new GridViewAdapterAll(mContext, exampleListTotal, exampleListTotal, myFragmentNew);

        rvAmenities2.setAdapter(gridAdapter);

        // The data is already in memory, so the dialog's progress bar is hidden right away.
        pBar2.setVisibility(View.GONE);

        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Prompts for KYC. The positive button closes the prompt and opens ActivityMyKYC, and "later"
     * only closes it.
     */
    private void showCustomDialogKyc() {

        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created


        Rect displayRectangle = new Rect();
        Window window = ((Activity) mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);


        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.custom_kyc_dialog, viewGroup, false);

        Button button_positive = dialogView.findViewById(R.id.button_positive);
        TextView button_later = dialogView.findViewById(R.id.button_later);

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.NewDialog);

        //finally creating the alert dialog and displaying it
        builder.setCancelable(true);
        builder.setView(dialogView);
        alertDialog3 = builder.create();


        alertDialog3.show();

        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissed before starting the activity, so the prompt is already gone when the
                // user returns.
                alertDialog3.dismiss();

                Intent intent = new Intent(mContext, ActivityMyKYC.class);
                mContext.startActivity(intent);

            }
        });
        button_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog3.dismiss();
            }
        });
    }

    /**
     * Offers three AePS-related screens. Each option starts its activity and then dismisses the
     * chooser, and the close icon only dismisses it.
     */
    private void showCustomDialogAePS() {

        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created


        Rect displayRectangle = new Rect();
        Window window = ((Activity) mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);


        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.aeps_dialog, viewGroup, false);

        LinearLayout ll_aeps = dialogView.findViewById(R.id.ll_aeps);
        LinearLayout ll_payout = dialogView.findViewById(R.id.ll_payout);
        LinearLayout ll_atom = dialogView.findViewById(R.id.ll_atom);

        ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.NewDialog);

        //finally creating the alert dialog and displaying it
        builder.setView(dialogView);
        // A local variable rather than a field; the listeners below capture it because it is
        // effectively final.
        AlertDialog alertDialog1 = builder.create();


        alertDialog1.show();

        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });

        ll_aeps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started before the dialog is dismissed; both happen on the same
                // tap, so either order leaves no chooser showing.
                mContext.startActivity(new Intent(mContext, AadhaarATMICICI.class));
                alertDialog1.dismiss();

            }
        });
        ll_payout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ActivityPayoutBanks.class));
                alertDialog1.dismiss();
            }
        });
        ll_atom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ActivityAepsToMain.class));
                alertDialog1.dismiss();

            }
        });


    }

}
