/*
 * An Android screen that signs the current user in to an account and then moves on to probe
 * selection. On creation, configureView checks the stored token and the saved "trellisLogged"
 * flag. It then opens SelectProbeViewController at once, signs in automatically with the stored
 * email and password, or builds the login form. The form rows write each edit straight into the
 * user held by AppDelegate, and getData validates that user and starts GetTrellisUser. userLoaded,
 * userLoadFailed and userNotFound end an attempt: they dismiss the progress dialog, re-enable the
 * sign-in item and either continue or rebuild the form. A static field holds the live instance.
 */
package co.alrilix.si.corn.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.edit.EditUserAccess;
import co.alrilix.si.corn.get.GetTrellisUser;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemBlank;
import co.alrilix.si.corn.list_setup.ListItemInput;
import co.alrilix.si.corn.list_setup.ListItemSection;
import co.alrilix.si.corn.model.ValidationReturn;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.MessageMethods;
import co.alrilix.si.corn.util.SavePreferencesMethods;
import co.alrilix.si.corn.util.ValidationMethods;

import java.util.ArrayList;

public class TrellisLoginViewController extends AppCompatActivity {

	private static final String TAG = "TrellisLoginViewControl";
	
	/**
	 * Set in configureView and cleared when the screen is left by home or back;
	 * getActivityInstance exposes it, and the window-shown checks below read it.
	 */
	private static TrellisLoginViewController activityInstance;
	AppDelegate appDelegate = AppDelegate.getInstance();
	MessageMethods messageMethods;
	ValidationMethods validationMethods;
	SavePreferencesMethods savePreferences = new SavePreferencesMethods();
	Context mContext;
	ProgressDialog pg;
	ArrayAdapter adapter;
	ListView listView;
    SharedPreferences sharedPreferences;
	Menu mainMenu;
	/**
	 * Rows of the form, replaced on every setupList call; the adapter's getView indexes this field
	 * by position.
	 */
	ArrayList<Item> items =  new ArrayList<Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_login);
		
		configureView();
	}

	/**
	 * mContext is assigned first because the colour lookups, MessageMethods, ValidationMethods and
	 * preferences below all need it.
	 */
	public void configureView() {
		mContext = this;
		activityInstance = this;

		ActionBar actionBar = getSupportActionBar();
		// The light status bar flag and status bar colour exist only from API 23, so older devices
		// get only the white action bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
		}
		actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
		actionBar.setDisplayHomeAsUpEnabled(true);

		listView = (ListView) findViewById(R.id.list);
		messageMethods = new MessageMethods(mContext);
		validationMethods = new ValidationMethods(mContext);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

		changeTitle(mContext.getString(R.string.trellis_login));

		// The options menu may not exist yet this early, so it is touched only when already
		// created.
		if(mainMenu !=null){
			mainMenu.getItem(0).setVisible(true);
		}

		// Defaults to true when the key was never saved, so a user with a non-blank token and no
		// saved flag goes straight to probe selection.
		Boolean trellisLogged = sharedPreferences.getBoolean("trellisLogged", true);
		//skip the login form if a token exists and the user is marked as logged in
		if(appDelegate.getCurrentUser().getTrellisToken() != null && !appDelegate.getCurrentUser().getTrellisToken().trim().isEmpty()){
			if(trellisLogged == true){
				// On this path the form is never built, and this activity stays beneath the new
				// one.
				Intent intent = new Intent(mContext, SelectProbeViewController.class);
				startActivity(intent);
			}else{
				checkLoginCredentials();
			}

		}else{
			checkLoginCredentials();
		}

	}
	
	/**
	 * Builds four rows in order: a section header, the email input (tag 0), the password input
	 * (tag 1) and a blank row. It then attaches a new adapter.
	 */
	public void setupList(){

		items = new ArrayList<Item>();

		ListItemSection sectionItem = new ListItemSection();
		sectionItem.setFirstText(mContext.getString(R.string.trellis_account));
		items.add(new Item(sectionItem, sectionItem.getType()));

		ListItemInput listItemEmail = new ListItemInput();
		listItemEmail.setSecondText(mContext.getString(R.string.email));
		listItemEmail.setTag(0);
		items.add(new Item(listItemEmail, listItemEmail.getType()));

		ListItemInput listItemPassword = new ListItemInput();
		listItemPassword.setSecondText(mContext.getString(R.string.password));
		listItemPassword.setTag(1);
		items.add(new Item(listItemPassword, listItemPassword.getType()));

		ListItemBlank listItemBlank = new ListItemBlank();
		items.add(new Item(listItemBlank, listItemBlank.getType()));

		adapter = new ArrayAdapter(mContext, R.layout.list_item_input, R.id.text1, items) {
			// Ignores the recycled view and inflates a fresh row on every call, so each redraw of
			// an input row also attaches a new TextWatcher.
			public View getView(int pos, View view, ViewGroup parent) {

				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				Item item = items.get(pos);

				View rowView;

				// Row types are resource integer ids, so each case compares against R.integer
				// constants.
				switch (item.getType()){
					case R.integer.list_item_section:
						ListItemSection listItemSection = (ListItemSection) item.getItem();
						rowView = inflater.inflate(R.layout.list_item_section, null); 
						((TextView) rowView.findViewById(R.id.text1)).setText(listItemSection.getFirstText());
						rowView.setClickable(listItemSection.getHideTapEffect());
						break;
					case R.integer.list_item_input:
						final ListItemInput inputItem = (ListItemInput) item.getItem();
						rowView = inflater.inflate(R.layout.list_item_input, null);

						final TextView editText = (TextView) rowView.findViewById(R.id.main_text);
						editText.setHint(inputItem.getSecondText());

						switch (inputItem.getTag()){
							case 0:
								// Prefills the email only when the stored value is non-blank; the
								// field also takes focus each time the row is built.
								if(appDelegate.getCurrentUser().getTrellisEmail() !=null && appDelegate.getCurrentUser().getTrellisEmail().length() > 0 && !appDelegate.getCurrentUser().getTrellisEmail().trim().isEmpty()){
									editText.setText(appDelegate.getCurrentUser().getTrellisEmail());
								}
								editText.requestFocus();
								break;
							case 1:
								// The password box is cleared before the watcher is attached, so
								// this reset does not overwrite the stored password.
								editText.setText("");
								break;
						}

						// Any tag other than 0 is treated as the password field.
						if(inputItem.getTag() !=0){
							editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
							editText.setTypeface(Typeface.DEFAULT);
						}else{
							editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
							editText.setTypeface(Typeface.DEFAULT);
						}

						// Every edit copies the full text into the current user, so getData
						// validates exactly what is on screen.
						editText.addTextChangedListener(new TextWatcher() {
							public void afterTextChanged(Editable s) {
								if(inputItem.getTag() !=0){
									appDelegate.getCurrentUser().setTrellisPassword(editText.getText().toString());
								}else{
									appDelegate.getCurrentUser().setTrellisEmail(editText.getText().toString());
								}
							}

							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}
						});
						break;
					default:
						rowView = inflater.inflate(R.layout.list_item_blank, null);
						rowView.setClickable(true);
				}
				return rowView;

			}

		};

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {}
		});

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_login, menu);
		mainMenu = menu;
		// The sign-in item is first in menu_login, which every getItem(0) call in this class
		// relies on.
		mainMenu.getItem(0).setVisible(true);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.action_sign_in:
                getData();
	            return true;
	        case android.R.id.home:
				finish();
				// The static reference is cleared after finish so getActivityInstance returns null
				// once this screen is gone.
				setActivityInstance(null);
		        return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	public void userLoaded(){

		if(pg !=null){
			pg.dismiss();
		}
		if(mainMenu != null){
			mainMenu.getItem(0).setVisible(true);
			mainMenu.getItem(0).setEnabled(true);
		}

		EditUserAccess editUserAccess = new EditUserAccess();
		// Saves the signed-in user with the arguments 4 and true before the flag is set and the
		// next screen opens.
		editUserAccess.edit(mContext, appDelegate.getCurrentUser(), 4, true);

		savePreferences.SavePreferencesBoolean("trellisLogged", true, mContext);

		Intent intent = new Intent(mContext, SelectProbeViewController.class);
		startActivity(intent);

		// The Handler is bound to the calling thread's looper. After 1000 ms it builds the form,
		// so the screen is no longer empty after an automatic sign-in when the user comes back.
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
		    @Override
		    public void run() {
				setupList();
		    }
		};

		handler.postDelayed(runnable, 1000);

	}

	/**
	 * The form is built first so the user can correct the input and retry after a connection
	 * error.
	 */
	public void userLoadFailed(){
		setupList();
		if(pg !=null){
			pg.dismiss();
		}
		if(mainMenu != null){
			mainMenu.getItem(0).setVisible(true);
			mainMenu.getItem(0).setEnabled(true);
		}
		// The message is shown only while this window is visible, which avoids showing it over the
		// next screen.
		if(activityInstance.getWindow().getDecorView().getRootView().isShown()){
			messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error));
		}
	}

	public void userNotFound(){
		setupList();
		if(pg !=null){
			pg.dismiss();
		}
		if(mainMenu != null){
			mainMenu.getItem(0).setVisible(true);
			mainMenu.getItem(0).setEnabled(true);
		}
		if(activityInstance.getWindow().getDecorView().getRootView().isShown()){
			messageMethods.showMessage(mContext, mContext.getString(R.string.trellis_user_not_found));
		}
	}

	public void checkLoginCredentials(){

		// Automatic sign-in needs both the email and the password to be non-null, non-empty and
		// not only whitespace; otherwise the empty or prefilled form is shown.
		if(appDelegate.getCurrentUser().getTrellisEmail() !=null && appDelegate.getCurrentUser().getTrellisEmail().length() > 0 && !appDelegate.getCurrentUser().getTrellisEmail().trim().isEmpty()){
			if(appDelegate.getCurrentUser().getTrellisPassword() !=null && appDelegate.getCurrentUser().getTrellisPassword().length() > 0 && !appDelegate.getCurrentUser().getTrellisPassword().trim().isEmpty()){
				signing();
				if(mainMenu != null){
					mainMenu.getItem(0).setVisible(true);
					// The item is disabled so a second tap cannot start another request while this
					// one runs.
					mainMenu.getItem(0).setEnabled(false);
				}
				// The form is not built on this path. userLoadFailed and userNotFound build it
				// afterwards.
				getData();
			}else{
				setupList();
			}
		}else{
			setupList();
		}

	}

	public void signing(){
		// The dialog is kept in pg so the three result methods can dismiss it.
		pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.signing_in));
		pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pg.show();
	}

	public void changeTitle(String string){
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(string);
	}

	public void changeSubtitle(String string){
		ActionBar actionBar = getSupportActionBar();
		actionBar.setSubtitle(string);
	}

	public void getData(){
		// Validation reads the current user, not the views, because the watchers have already
		// copied the typed text.
		ValidationReturn vr = validationMethods.validateLoginTrellis(appDelegate.getCurrentUser());
		if(vr.getValid()){
			if(mainMenu != null){
				// Only userLoaded, userLoadFailed and userNotFound re-enable this item, so it
				// stays disabled until one of them runs.
				mainMenu.getItem(0).setEnabled(false);
			}
			GetTrellisUser getTrellisUser = new GetTrellisUser();
			getTrellisUser.get(mContext, appDelegate.getCurrentUser());
		}else{
			// An invalid form reports the reason from ValidationReturn and sends no request.
			if(activityInstance.getWindow().getDecorView().getRootView().isShown()){
				messageMethods.showMessage(mContext, vr.getMessage());
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The static reference is cleared as well, matching the home button path.
		setActivityInstance(null);
	}

	public static TrellisLoginViewController getActivityInstance() {
		return activityInstance;
	}

	public static void setActivityInstance(TrellisLoginViewController activityInstance) {
		TrellisLoginViewController.activityInstance = activityInstance;
	}
}
