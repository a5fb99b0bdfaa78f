/*
 * Shows the visits of the farm in AdvisorCache.farmDetailRequestCached in a refreshable list.
 * onCreateView initialises the state before the list view, because initListView ends by calling
 * loadVisits, which fills the query model held in that state. Pull-to-refresh reloads, tapping an
 * entry opens AddVisitActivity in edit mode with that visit, and onResume reloads once after
 * AddVisitActivity sets AdvisorCache.initialized, clearing the flag.
 */
package com.ralvetec.t4c.advisor.activities.visits;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.AdvisorVisitModel;

import eu.torvaza.components.listview.CustomListViewComponent;

import java.util.Date;
import java.util.List;

import unnamed.AdvisorCache;
import unnamed.DateSelectListener;
import unnamed.DialogHelper;
import unnamed.NetworkConstants;
import unnamed.ResponseMeta;
import unnamed.VisitListAdapter;
import unnamed.ResponseCodes;

@SuppressLint("ValidFragment")
public class VisitListFragment extends Fragment
{
    static class VisitListViews
    {
        CustomListViewComponent visitList;

        private VisitListViews()
        {
        }
    }

    static class VisitListState
    {
        VisitListAdapter adapter;
        AdvisorVisitModel visit;

        private VisitListState()
        {
        }
    }

    VisitListViews views;
    VisitListState holder;

    /**
     * Loads visits for the query model in the background behind a progress dialog and replaces the
     * adapter on the UI thread.
     */
    public class VisitLoadTask extends AsyncTask<AdvisorVisitModel, Integer, List<AdvisorVisitModel>>
    {
        ResponseMeta meta;
        Dialog progressDialog;
        Context context;

        public VisitLoadTask(Context context)
        {
            this.context = context;
        }

        protected List<AdvisorVisitModel> fetchVisits(AdvisorVisitModel... visits)
        {
            List<AdvisorVisitModel> loadedVisits = null;

            // A fresh meta for each run, so showError sees only this response.
            meta = new ResponseMeta();

            try
            {
                loadedVisits = AdvisorCache.getVisits(visits[0], meta, getActivity());
            }
            catch(Exception x)
            {
                // Any exception is logged and the load returns null, which keeps the previous
                // adapter and list contents.
                x.printStackTrace();
            }

            return loadedVisits;
        }

        protected void onVisitsLoaded(List<AdvisorVisitModel> visits)
        {
            if(progressDialog != null)
            {
                progressDialog.hide();
                progressDialog.dismiss();
            }

            views.visitList.setLastUpdated(new Date());

            // A null result leaves the current adapter; an empty list still gets a new adapter.
            if(visits != null)
            {
                holder.adapter = new VisitListAdapter(getActivity(), visits);
                views.visitList.setAdapter(holder.adapter);
            }

            showError(meta);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog  = DialogHelper.showProgressDialog(context);
        }

        @Override
        protected List<AdvisorVisitModel> doInBackground(AdvisorVisitModel... params)
        {
            return fetchVisits(params);
        }

        @Override
        protected void onPostExecute(List<AdvisorVisitModel> result)
        {
            onVisitsLoaded(result);
        }
    }

    private void showError(ResponseMeta meta)
    {
        // Only session errors are shown; other error codes produce no dialog.
        if(meta != null && meta.errorCode == ResponseCodes.sessionError)
        {
            DialogHelper.showValidationErrorDialog(getActivity(), meta.errorDetail);
        }
    }

    private void initVisitState()
    {
        if(holder == null)
        {
            holder = new VisitListState();
        }

        // Every view creation replaces the query model with a blank one.
        holder.visit = new AdvisorVisitModel();
    }

    private void initListView(View view)
    {
        if(views == null)
        {
            views = new VisitListViews();
        }

        views.visitList = (CustomListViewComponent)view.findViewById(R.id.farmInfoVisitsList);
        views.visitList.setOnRefreshListener(
            new DateSelectListener()
            {
                @Override
                public void onDateSelected(Date date)
                {
                    loadVisits();
                }
            }
        );

        views.visitList.setOnItemClickListener(
            new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                {
                    // getVisit relies on holder.adapter, which is assigned only after a load has
                    // returned a list.
                    AdvisorVisitModel visit = holder.adapter.getVisit(position);
                    Intent intent = new Intent(getActivity(), AddVisitActivity.class);
                    intent.putExtra("VISIT_DATA", visit);
                    intent.putExtra("VISIT_PAGE_EDIT_MODE", true);
                    // NetworkConstants.timeout serves as the request code and is also the result
                    // code AddVisitActivity sets after a save.
                    startActivityForResult(intent, NetworkConstants.timeout);
                }
            }
        );

        loadVisits();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_visit_list, container, false);

        initVisitState();
        initListView(view);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only logs; the list is reloaded in onResume through AdvisorCache.initialized instead.
        if(resultCode == NetworkConstants.timeout)
        {
            Log.i("ACTIVITY_REQUEST", "REFRESH");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public void loadVisits()
    {
        // Without a cached farm request nothing is loaded; otherwise the same holder.visit object
        // is overwritten and reused for each query, with visitId 0.
        if(AdvisorCache.farmDetailRequestCached != null)
        {
            holder.visit.advisorId = AdvisorCache.farmDetailRequestCached.advisorId;
            holder.visit.farmId = AdvisorCache.farmDetailRequestCached.farmId;
            holder.visit.visitId = 0;

            VisitLoadTask visitLoadTask = new VisitLoadTask(getActivity());

            visitLoadTask.execute(holder.visit);
        }
    }

    @Override
    public void onResume()
    {
        // The flag is cleared right after starting the load, so one successful save causes one
        // reload.
        if(AdvisorCache.initialized)
        {
            loadVisits();
            AdvisorCache.initialized = false;
        }

        super.onResume();
    }
}
