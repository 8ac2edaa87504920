/*
 * Shows a text page inside a fragment. onCreateView inflates the terms/privacy layout and requests
 * an HTML page from a URL built from the app's base domain URL. On a reply it hides the progress
 * bar and renders the markup into tvData; on an error it hides the bar and shows a toast. getValue
 * reads the first child value of a named tag from a DOM element.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FragmentPrivacy extends Fragment {

    CustomProgress customProgress;
    View rootView;
    ProgressBar mProgressBar;
    TextView tvData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_terms_privacy, container, false);

        mProgressBar = rootView.findViewById(R.id.progressBar);

        tvData = rootView.findViewById(R.id.tvData);

        try {
            // The page URL is the base URL with the "mobile4/" segment removed and the page name
            // appended.
            final String FEED_URL = clsVariables.DomailUrl(getActivity()).replace("mobile4/","") + "pgrcrechargene.html";

            System.out.println(FEED_URL);
            new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    mProgressBar.setVisibility(View.GONE);

                    // Html.fromHtml turns the fetched markup into styled text for the TextView.
                    tvData.setText(Html.fromHtml(responseData));
                }

                @Override
                public void onError() {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex ) {
            ex.printStackTrace();
        }


        return rootView;
    }

    /**
     * Returns "" when the element has no children, and throws NullPointerException when no element
     * with that tag exists.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef = "";
        if(node!=null)
            OperatorRef = nodes.item(0).getNodeValue();
        return OperatorRef;
    }

}
