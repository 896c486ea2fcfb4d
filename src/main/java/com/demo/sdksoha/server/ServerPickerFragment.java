/*
 * Hosts the server list and turns the chosen area into a character choice. setArea stores the
 * areas, and onCreateView builds the adapter and hands them over. The continue button reads the
 * adapter's selection. An area with exactly one role is logged to the SDK and passed to
 * MainActivity.selectCharacter, and the fragment then removes itself. Any other role count goes to
 * MainActivity.openListRole.
 */
package com.demo.sdksoha.server;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.sdksoha.MainActivity;
import com.demo.sdksoha.model.AreaObject;
import com.demo.sdksoha.model.RolesObject;
import com.soha.sdk.SohaSDK;
import com.soha.sdk.utils.PrefUtils;

import java.util.ArrayList;

import vn.sohagame.sdkdemo.R;

public class ServerPickerFragment extends Fragment {

    public static final String TAG = "serverPickerFragment";

    RecyclerView reServer;
    ListServerAdapter listServerAdapter;

    private ArrayList<AreaObject> areas;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_server_picker, container, false);

        reServer = view.findViewById(R.id.reServer);

        view.findViewById(R.id.btnContinue).setOnClickListener(v -> {

            AreaObject area = listServerAdapter.getSelectItem();
            // Only a single role is picked automatically; zero roles, like two or more, take the
            // else branch to the role list.
            if (area.getRoles().size() == 1) {
                // The flag defaults to true and is set to false after the first log, so
                // logCreateCharacter is sent once per stored preferences. The key does not vary by
                // area or role.
                if (PrefUtils.getBoolean("createCharacter", true)) {

                    SohaSDK.getInstance().logCreateCharacter(getActivity(),
                            String.valueOf(area.getAreaId()),
                            String.valueOf(area.getRoles().get(0).getRoleId()),
                            area.getRoles().get(0).getRoleName(),
                            String.valueOf(area.getRoles().get(0).getRoleLevel()));

                    PrefUtils.putBoolean("createCharacter", false);
                }

                // Sent on every automatic pick, after the one-time creation event, with the same
                // ids, name and level converted to text.
                SohaSDK.getInstance().logSelectCharacter(getActivity(), String.valueOf(area.getAreaId()), String.valueOf(area.getRoles().get(0).getRoleId()), area.getRoles().get(0).getRoleName(), String.valueOf(area.getRoles().get(0).getRoleLevel()));

                MainActivity activity = (MainActivity) getActivity();

                if (activity != null) {
                    activity.selectCharacter(area, area.getRoles().get(0));
                    // Removal happens only when a MainActivity is present, after selectCharacter
                    // has been given the area and its single role.
                    activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
                }

            } else {
                // cho phep chon role
                openListChar(area);
            }
        });

        buildReServer();

        return view;
    }

    /**
     * Runs from onCreateView, so each time the view is created a fresh adapter with sel 0 replaces
     * the earlier one; the areas are passed only if setArea has already run.
     */
    private void buildReServer() {
        listServerAdapter = new ListServerAdapter();
        reServer.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        reServer.setAdapter(listServerAdapter);
        if (areas != null) {
            listServerAdapter.setData(areas);
        }
    }


    private void openListChar(AreaObject area) {
        MainActivity activity = (MainActivity) getActivity();

        if (activity != null) {
            activity.openListRole(area);
        }
    }

    /**
     * Only stores the list, which reaches the adapter in buildReServer, so calling this after the
     * view exists does not change the rows shown.
     */
    public void setArea(ArrayList<AreaObject> areas) {
        this.areas = areas;
    }
}
