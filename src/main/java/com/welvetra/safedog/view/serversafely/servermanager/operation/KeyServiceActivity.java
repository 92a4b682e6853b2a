/*
 * Shows one server's key services with actions to start, stop or restart each, plus buttons to
 * reboot the server and open a remote connection. The server arrives as a serializable intent
 * extra in initViews. Each onResume refreshes the status header, reads the server's task state and
 * reloads the list. Sensitive actions store their code in actionCode and run a check task; if the
 * check fails, a verification screen opens with request code 1. onActivityResult then resumes the
 * action from the returned code and, for service actions, from the returned pending action.
 * Background tasks reach back into the package-private fields adapter, server, serviceList and
 * actionCode.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.base.commonsui.widget.crouton.Crouton;
import com.base.commonsui.widget.crouton.Style;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.domain.server.ServerService;
import com.welvetra.safedog.view.serversafely.servermanager.rdp.RemoteConnectionActivity;

/**
 * 关键服务列表
 *
 */
public class KeyServiceActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * 服务重启
     */
    public static final int TYPE_SERVICE_RESTART = 3;

    /**
     * 服务启动
     */
    public static final int TYPE_SERVICE_START = 1;

    /**
     * 服务停止
     */
    public static final int TYPE_SERVICE_STOP = 2;

    /**
     * 重启服务器
     */
    public final static int ACTIONCODE_RESTART_SERVER = 4;

    /**
     * 远程控制
     */
    public final static int ACTIONCODE_REMOTE_CONNECT = 5;
    /**
     * Code of the last sensitive action requested: 1 to 3 for service actions, 4 or 5 for server
     * actions. The check tasks read it when building the verification intent.
     */
    int actionCode;
    /**
     * Replaced each time the list loads; null until the first load delivers a non-empty list.
     */
    KeyServiceActivity$KeyServicesAdapter adapter;
    private TextView statusView;
    private Button connectButton;
    private Button restartButton;
    ListView serviceList;
    /**
     * Set from the intent in initViews; updateView does nothing while it is null.
     */
    Server server;
    private KeyServiceActivity$LoadKeyServiceListTask loadTask;
    KeyServiceActivity$ReadServerStateTask readStateTask;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_key_service_list);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bar_conversation_info_bg));
    }

    @Override
    protected void initViews() {
        statusView = (TextView) findViewById(R.id.txt_key_server_status);
        connectButton = (Button) findViewById(R.id.btn_key_service_remote);
        restartButton = (Button) findViewById(R.id.btn_key_server_reboot);
        serviceList = (ListView) findViewById(R.id.list_key_service);
        serviceList.setDividerHeight(0);
        restartButton.setOnClickListener(this);
        connectButton.setOnClickListener(this);
        server = (Server) getIntent().getSerializableExtra("Server");
    }

    public void setServer(Server server) {
        this.server = server;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    private void updateView() {
        // Without a server nothing loads, so the list stays empty.
        if (server != null) {
            statusView.setCompoundDrawablesWithIntrinsicBounds(Server
                    .handleServerIcon(server.getOsType(), server.isOnline()), 0,
                    0, 0);
            // An online server keeps whatever status text the layout gives; only offline servers
            // get the frozen or offline text.
            if (!server.isOnline()) {
                statusView.setText(server.isFreeze() ? R.string.is_freezed
                        : R.string.is_offline);
            }
            // Hiding the reboot button for offline servers matches the online check in onClick.
            restartButton.setVisibility(server.isOnline() ? View.VISIBLE
                    : View.GONE);
            readServerState();
            loadServiceList();
        }
    }

    private void readServerState() {
        // Any unfinished earlier read is cancelled, so repeated resumes keep at most one read
        // running.
        if (readStateTask != null
                && readStateTask.getStatus() != AsyncTask.Status.FINISHED) {
            readStateTask.cancel(true);
        }
        readStateTask = new KeyServiceActivity$ReadServerStateTask(this, this, false);
        readStateTask.executeParallelly(new Integer[]{server.getServerId()});
    }

    final void restartServer() {
        new KeyServiceActivity$RestartServerTask(this, this, true)
                .execute(new Integer[]{server.getServerId()});
    }

    @Override
    public void onClick(final View v) {
        // Reboot requires the server to be online. Remote connection goes through sensitive
        // verification first.
        if (v.getId() == R.id.btn_key_server_reboot) {
            if (server.isOnline()) {
                showRestartDialog();
            } else {
                Crouton.makeText(this, R.string.server_is_offline, Style.CONFIRM)
                        .show();
            }

        } else if (v.getId() == R.id.btn_key_service_remote) {
            verifySensitive(ACTIONCODE_REMOTE_CONNECT);
        }
    }

    private void showRestartDialog() {
        new AlertDialog.Builder(KeyServiceActivity.this)
                .setTitle(R.string.common_hint_title)
                .setMessage(R.string.confirm_restart_server)
                .setPositiveButton(R.string.alert_dialog_ok,
                        new KeyServiceActivity$RestartServerConfirmListener(this))
                .setNegativeButton(R.string.btn_cancel_str,
                        new KeyServiceActivity$RestartServerCancelListener(this)).show();

    }

    /**
     * The load task's retry also calls this, which is why it cancels an unfinished load before
     * starting a new one on the list view.
     */
    final void loadServiceList() {
        if (loadTask != null
                && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = new KeyServiceActivity$LoadKeyServiceListTask(this, this, serviceList);
        loadTask.postExecute(new Integer[]{server.getServerId()});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any unfinished load or read task is cancelled once the activity is destroyed.
        if (loadTask != null
                && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        if (readStateTask != null
                && readStateTask.getStatus() != AsyncTask.Status.FINISHED) {
            readStateTask.cancel(true);
        }

    }

    /**
     * Entry point for whole-server action codes, such as 5 from the remote button. The code is
     * stored before the check so that the check task's verification intent and the later result
     * both refer to it.
     */
    final void verifySensitive(int actionCode) {
        this.actionCode = actionCode;
        new KeyServiceActivity$CheckVerificationTask(this, this, true)
                .execute(new Integer[]{actionCode});
    }

    /**
     * Wraps the row's service, position and action type in one pending action object, so it can
     * pass through the check task and, if needed, through the verification screen as an intent
     * extra.
     */
    final void verifyService(ServerService serverService, int position,
                             int actionCode) {
        this.actionCode = actionCode;
        KeyServiceActivity$PendingServiceAction service = new KeyServiceActivity$PendingServiceAction();
        service.service = serverService;
        service.position = position;
        service.actionType = actionCode;
        new KeyServiceActivity$CheckVerificationTask4Service(this, this, true)
                .execute(new KeyServiceActivity$PendingServiceAction[]{service});

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one both check tasks use for the verification screen. A cancelled
        // result or missing data does nothing, and the action stays unrun.
        if (1 == requestCode) {
            if (resultCode == RESULT_OK && data != null) {
                // The returned action code decides the branch; 0, which a missing extra also
                // gives, shows an unknown-action message.
                int actionType = data.getIntExtra("SensitiveActionCode", 0);
                KeyServiceActivity$PendingServiceAction sensitiveService = null;
                if (data.hasExtra("SensitiveService")) {
                    sensitiveService = (KeyServiceActivity$PendingServiceAction) data
                            .getSerializableExtra("SensitiveService");
                }
                switch (actionType) {
                    case 0: {
                        Resources res = getResources();
                        String msg = res
                                .getString(R.string.un_identify_sensitive_action);
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    // Service actions run only when the pending action came back. The three cases
                    // make the same call, and the action type comes from the pending object, not
                    // from the returned code.
                    case TYPE_SERVICE_START:
                        if (sensitiveService != null) {
                            adapter.executeService(sensitiveService.service,
                                    sensitiveService.position,
                                    sensitiveService.actionType);
                        }
                        break;
                    case TYPE_SERVICE_STOP:
                        if (sensitiveService != null) {
                            adapter.executeService(sensitiveService.service,
                                    sensitiveService.position,
                                    sensitiveService.actionType);
                        }
                        break;
                    case TYPE_SERVICE_RESTART:
                        if (sensitiveService != null) {
                            adapter.executeService(sensitiveService.service,
                                    sensitiveService.position,
                                    sensitiveService.actionType);
                        }
                        break;
                    // Whole-server actions need no extra data: 4 restarts the server, and 5 opens
                    // the remote connection screen with the current server.
                    case ACTIONCODE_RESTART_SERVER: {
                        restartServer();
                    }
                    break;
                    case ACTIONCODE_REMOTE_CONNECT: {
                        Intent it = new Intent(this,
                                RemoteConnectionActivity.class);
                        it.putExtra("Server", server);
                        startActivity(it);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected boolean isFlingRight4Back() {
        return true;
    }

}
