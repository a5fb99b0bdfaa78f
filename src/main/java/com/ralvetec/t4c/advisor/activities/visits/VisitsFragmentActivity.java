/*
 * Shows the visits screen: onCreate inflates the activity_visit_list_fragment layout, then wires a
 * toolbar whose left button closes the screen and whose right button opens AddVisitActivity. The
 * two empty holder classes are only instantiated, in setupToolbar and initListHolder, and carry no
 * state.
 */
package com.ralvetec.t4c.advisor.activities.visits;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.R;

public class VisitsFragmentActivity extends FragmentActivity {

    ViewHolder viewHolder;
    ListHolder listHolder;

    class ViewHolder {
        private ViewHolder() {}
    }

    class ListHolder {
        private ListHolder() {}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initListHolder() {
        listHolder = new ListHolder();
    }

    /**
     * Must run after setContentView, because each findViewById here looks up toolbar views in that
     * layout, and a null result would fail at the first setter call.
     */
    private void setupToolbar() {
        viewHolder = new ViewHolder();
        Button leftButton = (Button) findViewById(R.id.leftButton);
        ImageButton rightButton = (ImageButton) findViewById(R.id.rightButton);
        final TextView title = (TextView) findViewById(R.id.title);
        TextView subtitle = (TextView) findViewById(R.id.subtitle);

        leftButton.setText(getString(R.string.STRING_Back));
        rightButton.setImageResource(R.drawable.plus_icon);
        leftButton.setEms(4);
        title.setText(getString(R.string.STRING_Visits));
        subtitle.setVisibility(View.GONE);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes VISIT_PAGE_EDIT_MODE as false. No result comes back here, since
                // startActivity is used rather than startActivityForResult.
                Intent i = new Intent(VisitsFragmentActivity.this, AddVisitActivity.class);
                i.putExtra("VISIT_PAGE_EDIT_MODE", false);
                startActivity(i);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_visit_list_fragment);
        setupToolbar();

        initListHolder();
    }

}
