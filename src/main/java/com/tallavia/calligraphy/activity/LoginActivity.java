/*
 * Runs the sign-in screen. It pre-fills saved credentials, checks the typed login name and
 * password, and sends them through ApiManager.login. Or it starts a QQ authorization and sends the
 * returned access token through loginByQq. Both success paths store the token and user in
 * UserSession, broadcast action_login_success and close the screen. Registering, QQ login and
 * opening the privacy page all require the privacy checkbox, whose state is saved in
 * SharePreferrencUtils and restored on creation.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import observer.ApiObserver;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.LoginDto;
import com.tallavia.calligraphy.bean.LoginResult;
import com.tallavia.calligraphy.bean.QQLoginDto;
import com.tallavia.calligraphy.core.LoginUserType;
import com.tallavia.calligraphy.service.UserSession;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.LocationUtils;
import com.garvorio.base.util.SharePreferrencUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {


	private View loginBtn;
	private View backBtn;
	private LoginQqListener qqLoginListener;
	private EditText loginNameEdit;
	private String loginName;
	private EditText passwordEdit;
	private String password;
	private View registerBtn;
	private CheckBox checkBox;
	private View forgetPwdBtn;
	private View qqLoginBtn;
	private View qqLoginBack;
	private Tencent tencent;
	/**
	 * Written by the worker thread in requestLocation and read in the QQ callback; it stays null
	 * until that lookup finishes, and the QQ request then goes out without city or coordinates.
	 */
	private LocationUtils.LocationInfo locationInfo;
	private TextView privacyText;
	private View loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loadingLayout = findViewById(R.id.loadingLayout);

		privacyText = (TextView) findViewById(R.id.privacyTv);
		privacyText.setOnClickListener(this);
		privacyText.setText("《" + CommonUtil.getAppName(this) + "隐私政策》");
		backBtn = findViewById(R.id.backImage);
		backBtn.setOnClickListener(this);
		loginNameEdit = (EditText) findViewById(R.id.loginNameEdit);
		passwordEdit = (EditText) findViewById(R.id.pwdEdit);
		loginBtn = findViewById(R.id.loginBtn);
		qqLoginBtn = findViewById(R.id.qqLoginBtn);
		qqLoginBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		qqLoginBack = findViewById(R.id.qqLoginBack);
		qqLoginBack.setOnClickListener(this);
		registerBtn = findViewById(R.id.registerBtn);
		registerBtn.setOnClickListener(this);
		forgetPwdBtn = findViewById(R.id.forgetPwdBtn);
		forgetPwdBtn.setOnClickListener(this);
		// The stored values come from saveCredentials in the password-login success path, so the
		// next visit shows them again.
		loginNameEdit.setText(UserSession.getInstance(this).readUserName());
		passwordEdit.setText(UserSession.getInstance(this).readUserPassword());
		// One client serves both the login call in onClick and the result hand-off in
		// onActivityResult, and both pass the same qqLoginListener.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
		qqLoginListener = new LoginQqListener();
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saved on every toggle, so the choice survives leaving and reopening the screen.
				SharePreferrencUtils.getInstance(LoginActivity.this).setPrivacyLoginAccepted(isChecked);
			}
		});
		// Runs after the listener is attached, so restoring a true value also writes true back. A
		// false value leaves the box in its layout default.
		if (SharePreferrencUtils.getInstance(LoginActivity.this).getIsPrivacyLoginAccepted()) {
			checkBox.setChecked(true);
		}
	}

	private void requestLocation(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				locationInfo = LocationUtils.getCNBylocation(LoginActivity.this, null);
			}
		}).start();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any result for request code 1 starts the lookup, whatever grantResults holds.
		if(requestCode==1){
			requestLocation();
		}
	}
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields assigned in onCreate, so a clickable
		// view not stored there does nothing.
		if (v == loginBtn) {
			// Kept in fields rather than locals so the success callback can save exactly what was
			// sent.
			loginName = loginNameEdit.getText().toString();
			password = passwordEdit.getText().toString();

			// The name is checked first, so when both fields are empty only the login name prompt
			// appears and no request is made.
			if (TextUtils.isEmpty(loginName)) {
				Toast.makeText(this, "请输入登录名", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}

			LoginDto loginDto = new LoginDto();
			loginDto.setLoginName(loginName);
			loginDto.setPassword(password);
			loginDto.setLoginUserType(LoginUserType.APP);
			loginDto.setVersionsNum("2.1.3");

			ApiManager.getInstance(this).login(loginDto, new ApiObserver() {

				@Override
				public void onNext(Object obj) {
					LoginResult loginResult = (LoginResult) obj;
					handleLoginResult(loginResult);
				}

				@Override
				public void onError(Throwable e) {

					ApiHandleUtil.httpException(e, LoginActivity.this, true);
				}

				@Override
				public void onCompleted() {

				}
				
				// login2 stores the session before the credentials are saved, then the broadcast
				// goes out and finish closes the screen.
				public void handleLoginResult(LoginResult loginResult) {
					UserSession.getInstance(LoginActivity.this).login2(loginResult.getToken(), loginResult.getUser(), true);
					UserSession.getInstance(LoginActivity.this).saveCredentials(loginName, password);
					
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent("action_login_success");
					sendBroadcast(intent);
					finish();
				}
			});

		} else if (v == registerBtn) {
			// Unlike the login button, registration is blocked until the privacy box is ticked.
			if (! checkBox.isChecked()){
				Toast.makeText(LoginActivity.this, "请勾选‘同意《"+getResources().getString(R.string.app_name)+"隐私政策》！’", Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
		} else if (v == forgetPwdBtn) {
			// Clears the password before opening the reset screen; the login name stays.
			passwordEdit.setText("");
			startActivity(new Intent(this, ForgetPwdActivity.class));
		} else if (v == qqLoginBtn || v == qqLoginBack) {
			if (! checkBox.isChecked()){
				Toast.makeText(LoginActivity.this, "请勾选‘同意《"+getResources().getString(R.string.app_name)+"隐私政策》！’", Toast.LENGTH_SHORT).show();
				return;
			}else {
				// The SDK returns its answer through onActivityResult, which forwards it to
				// qqLoginListener.
				tencent.login(this, "all", qqLoginListener);
			}

		} else if (v == backBtn) {
			finish();
		}else if (v == privacyText) {
			if (! checkBox.isChecked()){
				Toast.makeText(LoginActivity.this, "请勾选‘同意《"+getResources().getString(R.string.app_name)+"隐私政策》！’", Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(new Intent(this, PrivacyActivity.class));

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("peace", "-------------onActivityResult");
		// Without this hand-off the listener would never receive onComplete, onError or onCancel
		// for the QQ login.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
	}

	// Receives the QQ authorization result and logs in with its access token
	private class LoginQqListener implements IUiListener {
		@Override
		public void onComplete(Object o) {
			try {
				// getString throws JSONException when access_token is absent. The catch below then
				// skips the request before the loading layout is shown.
				String accessToken = ((JSONObject) o).getString("access_token");

				QQLoginDto qqLoginDto = new QQLoginDto();
				qqLoginDto.setLoginUserType(LoginUserType.APP);
				qqLoginDto.setVersionsNum("1.0");
				qqLoginDto.setAccessToken(accessToken);
				// City is sent whenever location info exists. Longitude and latitude are sent only
				// when it also holds a Location object.
				if (locationInfo != null) {
					qqLoginDto.setCity(locationInfo.getCity());
					if (locationInfo.getLocation()!=null){
						qqLoginDto.setLng(locationInfo.getLocation().getLongitude());
						qqLoginDto.setLat(locationInfo.getLocation().getLatitude());
					}
				}

				// Shown only while loginByQq runs; its callbacks hide it again.
				loadingLayout.setVisibility(View.VISIBLE);
				ApiManager.getInstance(LoginActivity.this).loginByQq(qqLoginDto, new ApiObserver() {

					@Override
					public void onNext(Object obj) {

						LoginResult loginResult = (LoginResult) obj;
						handleLoginResult(loginResult);
					}

					@Override
					public void onError(Throwable e) {

						ApiHandleUtil.httpException(e, LoginActivity.this, true);
						loadingLayout.setVisibility(View.GONE);
					}

					@Override
					public void onCompleted() {
						loadingLayout.setVisibility(View.GONE);
					}
					
					public void handleLoginResult(LoginResult loginResult) {
						UserSession.getInstance(LoginActivity.this).login2(loginResult.getToken(), loginResult.getUser(), true);
						
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent("action_login_success");
						sendBroadcast(intent);
						// Hidden here as well because finish follows at once, so the layout is
						// cleared on the success path too.
						loadingLayout.setVisibility(View.GONE);
						finish();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError uiError) {
			// Errors and cancellation are only logged; the screen stays open and the user can try
			// again.
			Log.e("peace", "-------------onError");
		}

		@Override
		public void onCancel() {
			Log.e("peace", "-------------onCancel");
		}
	}


}
