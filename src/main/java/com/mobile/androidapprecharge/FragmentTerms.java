/*
 * Shows the terms and conditions page: onCreateView inflates the shared terms/privacy layout,
 * requests an HTML page from one level above the API base path, and renders the reply in tvData
 * with Html.fromHtml. The progress bar stays visible until WebService reports success or an error,
 * and both callbacks hide it.
 */
package com.mobile.androidapprecharge;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.melsalio.app.R;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FragmentTerms extends Fragment {
    ProgressBar mProgressBar;
    TextView tvData;
    CustomProgress customProgress;
    View rootView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView= inflater.inflate(R.layout.fragment_terms_privacy, container, false);

        mProgressBar=(ProgressBar)rootView.findViewById(R.id.progressBar);
        tvData=(TextView)rootView.findViewById(R.id.tvData);
        try {
            // Every "mobile4/" segment is removed from the base URL before the file name is added,
            // so base/mobile4/ becomes base/termscondition.html.
            String url=clsVariables.DomailUrl(getActivity()).replace("mobile4/","")+"termscondition.html";
            System.out.println(url);
            System.out.println(url);
            new WebService(getActivity(), url, new OnTaskDoneListener() {
                @Override
                public void onError() {
                    mProgressBar.setVisibility(View.GONE);

                    Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
                }

                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public void onTaskDone(String response) {
                    mProgressBar.setVisibility(View.GONE);
                    // The reply is read as HTML markup, so its tags become styled text instead of
                    // appearing raw.
                    tvData.setText(Html.fromHtml(response));
                }
            }).execute();
        }catch (Exception e){
            // If building the URL or starting the request throws, the view is still returned with
            // the progress bar showing.
            e.printStackTrace();
        }
        return rootView;
    }
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null) {
            return node.getNodeValue();
        } else {
            return "";
        }
    }
}
