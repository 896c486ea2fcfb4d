/*
 * Shows the roles of one area for the user to pick, and on Continue reports the choice to the SDK
 * and to the host activity. setRoles has to be called before the view is created, because
 * buildReChar fills the adapter only from roles that are already stored. Continue first logs a
 * create-character event if a preference flag still allows it, then logs a select-character event.
 * It then hands the area and role to MainActivity and removes this fragment.
 */
package com.demo.sdksoha.character;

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

public class CharacterFragment extends Fragment {
    public static final String TAG = "characterFragment";

    RecyclerView reChar;
    CharacterAdapter characterAdapter;
    private ArrayList<RolesObject> roles;
    private AreaObject area;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_roles, container, false);
        reChar = v.findViewById(R.id.reCharacter);

        v.findViewById(R.id.btnContinue).setOnClickListener(view -> {
            // An area without roles has nothing to select.
            if (characterAdapter.getItemCount() == 0) {
                return;
            }

            RolesObject roleInfo = characterAdapter.getSelItem();

            // The createCharacter flag defaults to true and is set to false after the first log,
            // so the create event is sent once until that preference is reset, not once per
            // character.
            if (PrefUtils.getBoolean("createCharacter", true)) {
                SohaSDK.getInstance().logCreateCharacter(getActivity(), String.valueOf(area.getAreaId()), roleInfo.getRoleId() + "",
                        roleInfo.getRoleName(), roleInfo.getRoleLevel() + "");
                PrefUtils.putBoolean("createCharacter", false);
            }

            SohaSDK.getInstance().logSelectCharacter(getActivity(), String.valueOf(area.getAreaId()), roleInfo.getRoleId() + "",
                    roleInfo.getRoleName(), roleInfo.getRoleLevel() + "");
            // The cast expects MainActivity as the host; getActivity returns null once the
            // fragment is detached, and then neither the selection nor the removal happens.
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.selectCharacter(area, roleInfo);
                activity.getSupportFragmentManager().beginTransaction().remove(CharacterFragment.this).commit();
            }
        });
        buildReChar();
        return v;
    }

    /**
     * Builds a new adapter each time the view is created; the roles are passed in only if setRoles
     * ran earlier, otherwise the list stays empty and Continue does nothing.
     */
    private void buildReChar() {
        characterAdapter = new CharacterAdapter();
        reChar.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        reChar.setAdapter(characterAdapter);

        if (roles != null) {
            characterAdapter.setData(roles);
        }
    }

    /**
     * Stores the area and its roles for the next view creation; calling it after the view exists
     * leaves the shown list unchanged.
     */
    public void setRoles(AreaObject area) {
        this.area = area;
        roles = area.getRoles();
    }
}
