/*
 * Hosts one RunTeamInfoFragment for the team id from the intent extra "team_id". It wires a back
 * button that finishes the screen, and passes activity results on to MainActivity.onPhotoResult.
 */
package com.welriren.yiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.welriren.yiqi.R;
import com.welriren.yiqi.fragment.RunTeamInfoFragment;
import com.welriren.yiqi.ui.BaseNotitleActivity;
import com.welriren.yiqi.utils.Utils;

public class RunTeamInfoActivity extends BaseNotitleActivity {
    private String teamId;
    private ImageButton backBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runteam_info);
        this.teamId = getIntent().getStringExtra("team_id");
        initView();
        Utils.initSystemBar(this, R.color.main_round);
    }

    private void initView() {
        // The team id reaches the fragment as its "team_id" argument; the fragment is built even
        // when the check below skips adding it.
        RunTeamInfoFragment fragment = new RunTeamInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("team_id", teamId);
        fragment.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // After a recreation the manager has already restored the fragment.
        if (manager.findFragmentById(R.id.fragment) == null) ft.add(R.id.fragment, fragment);
        ft.commit();

        this.backBtn = (ImageButton) findViewById(R.id.team_info_back);
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go first to super, which on a support activity routes results of
        // fragment-started requests back to that fragment, and then to MainActivity.onPhotoResult
        // with this activity.
        MainActivity.onPhotoResult(this, requestCode, resultCode, data);
    }
}
