/*
 * Builds one chart page for the year or month full-screen screen. The constructor that takes a
 * context and a model stores the page's index in the cached chart list as the PAGE argument.
 * onCreate makes the view holder and, for a fragment built through the no-argument constructor,
 * takes context and model back from the activity and that index. onCreateView then fills the
 * holder: the title from the request's KPI type, the subtitle from the KPI name, flags on
 * highlighted chart points, a button that switches between the year and month screens keeping the
 * current page, and a button that closes the screen with result 5001.
 */
package com.ralvetec.t4c.advisor.activities.fullscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;

import eu.torvaza.components.graph.ChartView;

import unnamed.AdvisorCache;
import unnamed.KpiType;

/**
 * One year chart page. context and model arrive through the constructor; a fragment the system
 * re-creates through the no-argument constructor takes its activity as context and its model from
 * the charts that activity pages through, at the place kept in its arguments.
 */
@SuppressLint("ValidFragment")
public class YearKPIFullScreenFragment extends Fragment {

    /**
     * Keeps the target view and text for one flag. Its own onClick does nothing, and the subclass
     * made in onCreateView sets the text. Being static, it holds no reference to the fragment.
     */
    static class TitleClickListener implements View.OnClickListener {
        TextView title;

        String text;

        TitleClickListener(TextView title, String text) {
            this.title = title;
            this.text = text;
        }

        @Override
        public void onClick(View view) {
        }

    }

    /**
     * Views of one page, looked up in onCreateView.
     */
    class ChartViews {
        ChartView chart;
        Button rightButton;
        Button leftButton;
        TextView graphTitleText;
        TextView titleText;
        TextView subtitleText;
    }

    /**
     * Created in onCreate, which runs before onCreateView, so the holder exists when the views are
     * found.
     */
    ChartViews viewHolder;
    ChartGraphTransferModel model;
    /**
     * Set by the constructor or, after re-creation, by onCreate to the hosting activity; the
     * button handlers cast it to YearKPIFullScreenActivity.
     */
    Context context;
    LayoutInflater inflater;

    public YearKPIFullScreenFragment() {
    }

    public YearKPIFullScreenFragment(Context context,
                                     ChartGraphTransferModel model) {
        this.model = model;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Bundle arguments = new Bundle();
        // indexOf gives the first equal chart's place in the cached list, e.g. 0 for the first
        // page; onCreate reads it back under PAGE.
        arguments.putInt("PAGE", AdvisorCache.getChartGraphs(((YearKPIFullScreenActivity) context).kpiRequest(), true).indexOf(model));
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.year_kpi_chart_element,
                container, false);
        viewHolder.chart = (ChartView) view.findViewById(R.id.chart);
        viewHolder.leftButton = (Button) view.findViewById(R.id.leftButton);
        viewHolder.rightButton = (Button) view.findViewById(R.id.rightButton);
        viewHolder.graphTitleText = (TextView) view
                .findViewById(R.id.graphTitleText);
        viewHolder.titleText = (TextView) view.findViewById(R.id.title);
        viewHolder.subtitleText = (TextView) view.findViewById(R.id.subtitle);

        // The month screen's switch button leads to the year screen, and the other way round.
        final boolean month = context instanceof MonthKPIFullScreenActivity;
        // The switch button's label names the screen it opens.
        viewHolder.rightButton.setText(getString(month ? R.string.STRING_Year : R.string.STRING_Month));
        viewHolder.leftButton.setEms(4);
        viewHolder.subtitleText.setVisibility(View.VISIBLE);

        // Saves the current page under SELECTED_GRAPH_INDEX so the next screen can restore it,
        // then opens the other screen and finishes this one. context must be a
        // YearKPIFullScreenActivity.
        viewHolder.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvisorCache.putExtra("SELECTED_GRAPH_INDEX",
                        Integer.valueOf(((YearKPIFullScreenActivity) context).getCurrentPage()));
                Intent intent = new Intent(context, month ? YearKPIFullScreenActivity.class : MonthKPIFullScreenActivity.class);
                ((YearKPIFullScreenActivity) context).startActivityForResult(
                        intent, 5001);
                ((YearKPIFullScreenActivity) context).finish();
            }
        });
        // Sets result 5001 and finishes; the activity's onActivityResult finishes on 5001, so a
        // screen that opened this one for a result closes too.
        viewHolder.leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                ((YearKPIFullScreenActivity) context).setResult(5001, intent);
                ((YearKPIFullScreenActivity) context).finish();

            }
        });
        // The type comes from the favorite request in AdvisorCache; a type matching none of the
        // five leaves the title as the layout sets it.
        Integer type = AdvisorCache.farmDetailRequestFavorite.kpiType;
        if (type == KpiType.feeding) {
            viewHolder.titleText
                    .setText(getActivity().getString(R.string.STRING_Feeding));
        } else if (type == KpiType.repro) {
            viewHolder.titleText
                    .setText(getActivity().getString(R.string.STRING_Repro));
        } else if (type == KpiType.robot) {
            viewHolder.titleText
                    .setText(getActivity().getString(R.string.STRING_Robot));
        } else if (type == KpiType.milk) {
            viewHolder.titleText
                    .setText(getActivity().getString(R.string.STRING_Milk));
        } else if (type == KpiType.visit) {
            viewHolder.titleText
                    .setText(getActivity().getString(R.string.STRING_Visit));
        }

        viewHolder.subtitleText.setText(model.favoriteKpiModel.kpiName);

        // Only highlighted points of the visit point set (1 in a year chart, the daily set 0 in a month
        // chart, which has no other) get a clickable flag. Tapping it shows that
        // point's description in graphTitleText.
        for (ChartView.DataPoint pointN : model.chart.getPointSet(month ? 0 : 1).points) {
            if (pointN.highlighted) {

                // Each highlighted point gets its own clickable flag view, whose listener holds
                // graphTitleText and that point's description.
                pointN.indicatorView = new ImageView(context);
                pointN.indicatorView
                        .setBackgroundResource(R.drawable.flag);
                pointN.indicatorView.setClickable(true);
                pointN.indicatorView
                        .setOnClickListener(new TitleClickListener(
                                viewHolder.graphTitleText,
                                pointN.description) {
                            @Override
                            public void onClick(View v) {
                                title.setText(text);
                            }
                        });
            }
        }

        // These settings change the chart object in the model list itself, so they stay on it
        // wherever that model is shown again.
        model.chart.gIndicatorDescriptionHeight = 0;
        model.chart.gIndicatorHeight = 40;
        model.chart.gIndicatorWidth = 20;
        viewHolder.chart.setChartMargins(40, 20, 20, 50);
        model.chart.drawIndicatorImage = true;
        if (model.chart != null) {
            viewHolder.chart.setGraph(model.chart);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewHolder = new ChartViews();
        // A null model means the system built this fragment through the no-argument constructor;
        // the PAGE argument picks the chart back out of the activity's cached list.
        if (model == null) {
            context = getActivity();
            model = AdvisorCache.getChartGraphs(((YearKPIFullScreenActivity) context).kpiRequest(), true).get(getArguments().getInt("PAGE"));
        }
    }
}
