/*
 * Edits the proactive-defense part of a SafeDogSettingInfo. Four switches write 1 or 0 into its
 * protection flags. A spinner picks the remote authorization type, and that type decides whether
 * the list below shows the IP/domain entries or the computer-name entries. The settings object
 * comes from setSafeDogSettingInfo or else from the fragment arguments, and must be in place when
 * onActivityCreated runs initViews. The switches and spinner live in a header view that is
 * inflated in onCreateView and attached to the list in initViews, and each list row has a delete
 * button that removes its entry from the adapter's data.
 */
package com.welvetra.safedog.view.serversafely.servermanager.safedogsetting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.base.commons.view.adapter.SimpleListAdapter;
import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.SafeDogSettingInfo;

import de.ankri.views.Switch;

import java.util.List;

public class ProactiveDefenseFragment extends SherlockListFragment implements CompoundButton.OnCheckedChangeListener {
    private ImageButton mBtnAuthAdd;
    private Spinner mSpinnerAuth;
    private SpinnerAdapter mSpinnerAdapter;
    private Switch mSwitchDefenseFolder;
    private Switch mSwitchDefenseAccount;
    private Switch mSwitchDefenseRDP;
    private Switch mSwitchDefenseLogin;
    private SafeDogSettingInfo mSafeDogSettingInfo;
    private View mHeaderView;

    public void setSafeDogSettingInfo(SafeDogSettingInfo info) {
        mSafeDogSettingInfo = info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The header is inflated without a parent because it is not the fragment's root view;
        // initViews adds it to the list, while the list layout returned below becomes the root.
        mHeaderView = inflater.inflate(R.layout.proactive_defense_fragment, null);
        mSwitchDefenseFolder = (Switch) mHeaderView.findViewById(R.id.switch_defense_folder);
        mSwitchDefenseAccount = (Switch) mHeaderView.findViewById(R.id.switch_defense_account);
        mSwitchDefenseRDP = (Switch) mHeaderView.findViewById(R.id.switch_defense_rdp);
        mSwitchDefenseLogin = (Switch) mHeaderView.findViewById(R.id.switch_defense_login);
        mSpinnerAuth = (Spinner) mHeaderView.findViewById(R.id.spinner_auth);
        mBtnAuthAdd = (ImageButton) mHeaderView.findViewById(R.id.btn_auth_add);
        return inflater.inflate(R.layout.listview_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A value given through setSafeDogSettingInfo wins; the serialized argument under the key
        // SafeDogSettingInfo is read only when none was set.
        if (mSafeDogSettingInfo == null) {
            mSafeDogSettingInfo = (SafeDogSettingInfo) getArguments().getSerializable("SafeDogSettingInfo");
        }
        initViews();
    }

    private void initViews() {
        // The spinner gets its choices before the null check below, so it still lists the
        // authorization types when there are no settings to show.
        mSpinnerAdapter = new ArrayAdapter<String>(getSherlockActivity(), R.layout.sherlock_spinner_dropdown_item, getResources().getStringArray(
                R.array.safedog_setting_auths));
        mSpinnerAuth.setAdapter(mSpinnerAdapter);
        // The header is added before any list adapter is set, which older ListView versions
        // require; if the settings are null the method stops here and the list gets no adapter.
        getListView().addHeaderView(mHeaderView);
        if (mSafeDogSettingInfo == null) {
            return;
        }
        NetworkFirewallFragment.initSwitch(mSwitchDefenseFolder, mSafeDogSettingInfo.getSdirDefendProt());
        NetworkFirewallFragment.initSwitch(mSwitchDefenseAccount, mSafeDogSettingInfo.getSaccountSafeProt());
        NetworkFirewallFragment.initSwitch(mSwitchDefenseRDP, mSafeDogSettingInfo.getSremoteDeskProt());
        NetworkFirewallFragment.initSwitch(mSwitchDefenseLogin, mSafeDogSettingInfo.getSremoteLogin());
        // 添加切换事件
        mSwitchDefenseFolder.setOnCheckedChangeListener(this);
        mSwitchDefenseAccount.setOnCheckedChangeListener(this);
        mSwitchDefenseRDP.setOnCheckedChangeListener(this);
        mSwitchDefenseLogin.setOnCheckedChangeListener(this);
        // 添加授权方式切换事件
        mSpinnerAuth.setSelection(mSafeDogSettingInfo.getSremoteType());
        mSpinnerAuth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen position is stored as the remote type and the list is rebuilt from
                // the matching entries: position 0 gives getSremoteIpdomain, any other position
                // gives getSremoteCptname, the same rule the initial setListAdapter below uses.
                mSafeDogSettingInfo.setSremoteType(position);
                getListView().setAdapter(
                        new SettingAuthAdapter(getSherlockActivity(), mSafeDogSettingInfo.getSremoteType() == 0 ? mSafeDogSettingInfo.getSremoteIpdomain()
                                : mSafeDogSettingInfo.getSremoteCptname()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mBtnAuthAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddAuthItemFragment addAuthItemFragment = AddAuthItemFragment.newInstance(mSafeDogSettingInfo);
                addAuthItemFragment.show(getFragmentManager(), "AddAuthItemFragment");
            }
        });
        // 设置授权方式列表值
        setListAdapter(new SettingAuthAdapter(getSherlockActivity(), mSafeDogSettingInfo.getSremoteType() == 0 ? mSafeDogSettingInfo.getSremoteIpdomain()
                : mSafeDogSettingInfo.getSremoteCptname()));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch id maps to the flag it controls, with checked stored as 1 and unchecked as
        // 0; a view with any other id changes nothing.
        switch (buttonView.getId()) {
        case R.id.switch_defense_folder:
            mSafeDogSettingInfo.setSdirDefendProt(isChecked ? 1 : 0);
            break;
        case R.id.switch_defense_account:
            mSafeDogSettingInfo.setSaccountSafeProt(isChecked ? 1 : 0);
            break;
        case R.id.switch_defense_rdp:
            mSafeDogSettingInfo.setSremoteDeskProt(isChecked ? 1 : 0);
            break;
        case R.id.switch_defense_login:
            mSafeDogSettingInfo.setSremoteLogin(isChecked ? 1 : 0);
            break;
        }
    }

    /**
     * Lists the authorization entries as text rows, each with its own delete button.
     */
    private class SettingAuthAdapter extends SimpleListAdapter<String> {

        public SettingAuthAdapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated and given a ViewHolder only when
            // convertView is null, otherwise the holder stored in its tag is reused.
            ViewHolder viewHolder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_auth_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvTitle.setText((CharSequence) getItem(position));
            // The click listener is replaced on every bind because a recycled row can show a
            // different position; it removes that position from the adapter's data and redraws, so
            // with entries A, B, C, deleting row 1 leaves A, C.
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getData().remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView tvTitle;
            private ImageButton btnDelete;

            public ViewHolder(View view) {
                tvTitle = (TextView) view.findViewById(R.id.tv_auth_title);
                btnDelete = (ImageButton) view.findViewById(R.id.btn_auth_delete);
            }

        }

    }

}
