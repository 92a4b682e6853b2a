/*
 * Collects login details for one server and opens either a remote desktop session or an SSH
 * console to it. On creation the server comes from the intent and a preference cache is opened;
 * setFieldValues fills the default port and the IP list, then loads the rpak key in the
 * background. When the key arrives, details saved under the current user and server fill the form,
 * the stored password is decrypted with that key, and auto-login may press the connect button.
 * rdpConnectAction checks the form, encrypts and saves the details, then branches on the OS type.
 * The SSH branch needs mHostDB, which is opened on create and in onStart and closed in onStop.
 */
package com.welvetra.safedog.view.serversafely.servermanager.rdp;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.cache.SharedPrefCache;
import com.base.commons.cryptography.AESCrypto;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.dao.UserDao;
import com.welvetra.safedog.domain.rdp.RdpRpak;
import com.welvetra.safedog.domain.rdp.RdpUserInfo;
import com.welvetra.safedog.domain.rdp.tcp.TcpDataFrame;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.domain.user.User;
import com.welnenia.afreerdp.MyRdpModule;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sk.vx.connectbot.ConsoleActivity;
import sk.vx.connectbot.bean.HostBean;
import sk.vx.connectbot.transport.SSH;
import sk.vx.connectbot.transport.TransportFactory;
import sk.vx.connectbot.util.HostDatabase;

/**
 * 远程管理，rdp，ssh
 */
public class RemoteConnectionActivity extends BaseActivity {
    /**
     * Read from the "Server" intent extra; its OS type picks the default port, the action bar
     * subtitle and RDP versus SSH.
     */
    private Server mServer;
    /**
     * Set by LoadRdpRpakTask on its background thread; its rpak is the AES key used both to
     * encrypt the password when saving and to decrypt it when restoring.
     */
    private RdpRpak mRdpRpak;
    /**
     * Holds one RdpUserInfo per key built by genKey, in the preference store named "SPref_RDP".
     */
    private SharedPrefCache mPrefRdp;

    private Spinner mSpinnerIp;
    private EditText mEdtRdpPort;
    private EditText mEdtRdpUsername;
    private EditText mEdtRdpPassword;
    private CheckBox mCbRememberPsw;
    private CheckBox mCbAutoLogin;
    private Button mBtnConnect;
    /**
     * Kept so the restore step can search the listed IPs for the one last used.
     */
    private SpinnerAdapter mSpinnerAdapter;

    /**
     * Kept so that starting a new socket task can cancel one still running.
     */
    private SocketConnectTask mSocketConnectTask;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.remote_connection_activity);
        mServer = (Server) getIntent().getSerializableExtra("Server");
        mPrefRdp = new SharedPrefCache(this, "SPref_RDP", RdpUserInfo.class);
    }

    @Override
    protected void initViews() {
        initActionBar();

        mSpinnerIp = (Spinner) getView(R.id.spinner_ip);
        mEdtRdpPort = (EditText) getView(R.id.edt_rdp_port);
        mEdtRdpUsername = (EditText) getView(R.id.edt_rdp_username);
        mEdtRdpPassword = (EditText) getView(R.id.edt_rdp_password);
        mCbRememberPsw = (CheckBox) getView(R.id.cb_rdp_remember_psw);
        mCbAutoLogin = (CheckBox) getView(R.id.cb_rdp_auto_login);
        mBtnConnect = (Button) getView(R.id.btn_rdp_connect);

        // Turning auto-login on also turns remember-password on, since an automatic connect needs
        // the saved password. Only this direction is enforced: unchecking either box leaves the
        // other unchanged.
        mCbAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!mCbRememberPsw.isChecked()) {
                        mCbRememberPsw.setChecked(true); //自动登录，所以记住密码
                    }
                }
            }
        });
    }

    private void initActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.remote_connection);
        ab.setSubtitle(mServer.getOsType());
    }

    @Override
    protected boolean isFlingRight4Back() {
        return true;
    }

    @Override
    protected void setFieldValues() {
        super.setFieldValues();
        if (mServer != null) {
            mEdtRdpPort.setText(mServer.isWindowsOS() ? R.string.port_windows_default : R.string.port_linux_default);

            //ip下拉框
            String[] ips = null;
            if (!TextUtils.isEmpty(mServer.getServerLocalIp())) {
                // Joining with ";" and splitting again also separates a local IP field that itself
                // holds several addresses. Example: public "A", local "B;A" gives ["A","B","A"],
                // and the ordered de-duplication leaves ["A","B"], so the public IP stays first.
                String ipsStr = mServer.getServerIp() + ";" + mServer.getServerLocalIp();
                ips = ipsStr.split(";");
                ips = remoteRepeatOrderly(ips);
            } else {
                ips = new String[]{mServer.getServerIp()};
            }
            mSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_dropdown_item, ips);
            mSpinnerIp.setAdapter(mSpinnerAdapter);

            // Runs after the adapter is set, because the restore step looks up the saved IP in
            // that adapter.
            loadRdpRpak(mServer.getServerId());
        }

    }

    /**
     * Key is the logged-in user name, "_" and the server id, for example "name_7", so each user
     * keeps separate details per server. Returns null when no user is stored, and the restore step
     * then skips loading.
     */
    private String genKey(int serverId) {
        String key = null;
        User u = UserDao.getUser();
        if (u != null) {
            key = u.getUserInfo().userName + "_" + serverId;
        }
        return key;
    }

    /**
     * Connection to ConnectBot's host database; null between onStop and the next onStart.
     */
    protected HostDatabase mHostDB;
    @Override
    protected void onAfterCreate(Bundle savedInstanceStat) {
        super.onAfterCreate(savedInstanceStat);
        //open a connection to the database and keep that connection open
        mHostDB = new HostDatabase(this);
    }

    //load the rpak used to encrypt the saved password
    private void loadRdpRpak(int serverId) {
        // Runs on the parallel executor and shows this activity's loading indicator while it
        // works.
        new LoadRdpRpakTask(this, true).executeParallelly(serverId);
    }

    private class LoadRdpRpakTask extends SimpleAsyncTask<Integer, Void, RdpRpak> {

        public LoadRdpRpakTask(ILoading loading, boolean showLoading) {
            super(loading, showLoading);
        }

        @Override
        protected RdpRpak onLoad(Integer... params) throws Exception {
            // Also stored in the field so rdpConnectAction can encrypt with the same key later.
            mRdpRpak = RdpRpak.loadRpak(params[0]);
            return mRdpRpak;
        }

        @Override
        protected void onUI(RdpRpak rdpRpak) {
            if (rdpRpak == null) {
                ToastHelper.toast(getBaseContext(), R.string.error_load_rpak_failed);
            } else {
                String strKey = genKey(mServer.getServerId());
                if (strKey != null && mPrefRdp.get(strKey) != null) {
                    RdpUserInfo rdpUserInfo = (RdpUserInfo)mPrefRdp.get(strKey);
                    int pos = 0;
                    // Every entry is checked, so the last match wins; with no match pos stays 0,
                    // the public IP.
                    for (int i = 0; i < mSpinnerAdapter.getCount(); i++) {
                        if (rdpUserInfo.getLastServerIp().equals(mSpinnerAdapter.getItem(i))) {
                            pos = i;
                        }
                    }
                    mSpinnerIp.setSelection(pos, true);
                    mEdtRdpPort.setText(String.valueOf(rdpUserInfo.getPort()));
                    mEdtRdpUsername.setText(rdpUserInfo.getUsername());
                    // A failed decrypt only leaves the password box empty; the other fields are
                    // still restored.
                    try {
                        if (rdpUserInfo.isRememberPsw()) {
                            mEdtRdpPassword.setText(AESCrypto.decrypt(rdpRpak.getRpak(), rdpUserInfo.getPassword()));
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    mCbRememberPsw.setChecked(rdpUserInfo.isRememberPsw());
                    mCbAutoLogin.setChecked(rdpUserInfo.isAutoLogin());
                    //自动登录
                    if (rdpUserInfo.isAutoLogin()) {
                        mBtnConnect.performClick();
                    }
                }
            }
        }
    }

    public void rdpConnectAction(View view) {
        String ip = (String) mSpinnerIp.getSelectedItem();
        String port = mEdtRdpPort.getText().toString();
        String username = mEdtRdpUsername.getText().toString();
        String psw = mEdtRdpPassword.getText().toString();
        // Stays empty if encryption throws, and that empty value is what gets saved.
        String enPsw = "";
        try {
            enPsw = AESCrypto.encrypt(mRdpRpak.getRpak(), psw);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Port is checked before username; the password may be empty.
        if (TextUtils.isEmpty(port)) {
            mEdtRdpPort.setError(getString(R.string.error_field_required));
            mEdtRdpPort.requestFocus();
        } else if (TextUtils.isEmpty(username)) {
            mEdtRdpUsername.setError(getString(R.string.error_field_required));
            mEdtRdpUsername.requestFocus();
        } else {
            // Details are saved on every connect, with the encrypted password even when remember
            // is unchecked; restore decrypts it only when the remember flag is set.
            RdpUserInfo rdpUserInfo = new RdpUserInfo(mServer.getServerId(), ip, Integer.parseInt(port), username, enPsw, mCbRememberPsw.isChecked(), mCbAutoLogin.isChecked());
            saveRdpUserInfo(rdpUserInfo);

            //try to connect
            if (mServer.isWindowsOS()) {
                // The RDP module gets the plain password, not the encrypted one.
                MyRdpModule.openRDP(this, ip, Integer.parseInt(port), username, psw);
            } else {
                connectLinux(ip, port, username, psw);
            }
        }

    }

    private void connectLinux(String ip, String port, String username, String psw) {
        //ssh
        String nickname = username + "@" + ip + ":" + port;
        Uri uri = TransportFactory.getUri(SSH.getProtocolName(), nickname);
        HostBean host = TransportFactory.findHost(mHostDB, uri);
        if(host == null) {
            // A new host is saved to the database so later connects find it by the same URI.
            host = TransportFactory.getTransport(uri.getScheme()).createHost(uri);
            host.setColor("gray");
            host.setPubkeyId(-1L);
            mHostDB.saveHost(host);
        }

        Intent intent = new Intent(this, ConsoleActivity.class);
        intent.setData(uri);
        // The plain password goes to the console screen as the "psw" extra.
        intent.putExtra("psw", psw);
        startActivity(intent);
    }

    /**
     * De-duplicates through a HashSet, which does not keep input order.
     */
    private String[] removeRepeat(String[] ips) {
        List<String> list = Arrays.asList(ips);
        Set<String> set = new HashSet<String>(list);
        String[] ipsNew = set.toArray(new String[0]);
        return ipsNew;
    }

    /**
     * Keeps the first occurrence of each IP in its original order, checking the list for each
     * element; fine for the two or three entries built here.
     */
    private String[] remoteRepeatOrderly(String[] ips) {
        List<String> srcList = new ArrayList<String>();
        for (String i : ips) {
            if (!srcList.contains(i)) {
                srcList.add(i);
            }
        }
        String[] desArr = srcList.toArray(new String[srcList.size()]);
        return desArr;
    }

    /**
     * Overwrites any earlier entry for the same user and server.
     */
    private void saveRdpUserInfo(RdpUserInfo rdpUserInfo) {
        mPrefRdp.put(genKey(mServer.getServerId()), rdpUserInfo);
    }

    /**
     * Opens a TCP socket to the saved IP and port, sends one TcpDataFrame as text and returns
     * whatever reply bytes are already available as a string.
     */
    private class SocketConnectTask extends SimpleAsyncTask<RdpUserInfo, Void, String> {
        private Socket socket;
        private InputStream inputStream;
        private OutputStream outputStream;

        public SocketConnectTask(ILoading loading, boolean showLoading) {
            super(loading, showLoading);
        }

        @Override
        protected String onLoad(RdpUserInfo... params) throws Exception {
            RdpUserInfo r = params[0];
            // This constructor connects before returning or throws, so the loop below exits on its
            // first check.
            socket = new Socket(r.getLastServerIp(), r.getPort());

            outputStream = socket.getOutputStream();
            TcpDataFrame dataFrame = TcpDataFrame.newInstance();
            String hexStr = dataFrame.toHexString();
            // The frame is sent as the characters of its hex text in the default charset, two
            // bytes per byte of frame.
            outputStream.write(hexStr.getBytes());
            outputStream.flush();

            inputStream = socket.getInputStream();

            while(true) {
                if (socket.isConnected()) {
                    break;
                } else {
                    Thread.sleep(1000);
                }
            }

            // available() counts only bytes already received, so a reply that has not arrived yet
            // gives a zero-length array and an empty string.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            String recData = new String(bytes);
            return recData;
        }

        @Override
        protected void onUI(String result) {
            if (result != null) {
                System.out.println("result = " + result);
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Cleanup runs both here and on error, so the socket is released after success or
            // failure.
            socketClosed();
        }

        @Override
        protected void onHandleError(String errorMsg) {
            super.onHandleError(errorMsg);
            socketClosed();
        }

        private void socketClosed() {
            try {
                // Closing a connected socket also closes its streams; the stream closes below
                // cover the case where it was never connected.
                if (socket != null && socket.isConnected()) {
                    socket.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private void connectServerWithTcpSocket(RdpUserInfo rdpUserInfo) {
        // An unfinished earlier task is cancelled before a new one starts.
        if (mSocketConnectTask != null && mSocketConnectTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSocketConnectTask.cancel(true);
        }
        mSocketConnectTask = new SocketConnectTask(this, true);
        mSocketConnectTask.executeParallelly(rdpUserInfo);
    }

    //open and close the database around onStart() and onStop()
    @Override
    public void onStart() {
        // Reopens the host database that onStop closed, so returning to this screen restores SSH
        // lookups.
        super.onStart();
        if(mHostDB == null)
            mHostDB = new HostDatabase(this);
    }

    @Override
    public void onStop() {
        // Closes the database while the screen is not visible, and nulls it so onStart knows to
        // reopen it.
        super.onStop();
        if(mHostDB != null) {
            mHostDB.close();
            mHostDB = null;
        }
    }
}
