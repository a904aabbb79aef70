/*
 * Builds the app's warning, confirmation and numeric-entry dialogs and sends each button press
 * back to whichever screen controller has a live instance at that moment. The static methods cover
 * warnings, sign-out confirmations, and the schedule-report and password-recovery prompts. They
 * read their strings through the static mContext, so an instance must be constructed, or
 * setmContext called, before any static method that never assigns it. The instance side does three
 * things: the constructor loads localized messages, inputDataMessage opens typed-value dialogs,
 * and the text watchers pass every keystroke through the format…Dynamically methods, with
 * userChanged stopping them from re-entering themselves. The send actions show the static pg
 * spinner, which getPg exposes so other code can dismiss it.
 */
package co.alrilix.si.corn.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.get.GetScheduleReport;
import co.alrilix.si.corn.list_setup.ListItemSecondaryLabelStepper;
import co.alrilix.si.corn.list_setup.ListItemStepper;
import co.alrilix.si.corn.model.IrrigationType;
import co.alrilix.si.corn.model.SoilType;
import co.alrilix.si.corn.set.SetPasswordRecovery;
import co.alrilix.si.corn.view.AddFieldViewController;
import co.alrilix.si.corn.view.EditFieldViewController;
import co.alrilix.si.corn.view.FieldsViewController;
import co.alrilix.si.corn.view.MetosLoginViewController;
import co.alrilix.si.corn.view.SeeDetailsViewController;
import co.alrilix.si.corn.view.SelectProbeViewController;
import co.alrilix.si.corn.view.SelectSensorViewController;

import java.text.DecimalFormat;

/**
 * Combines a static half and an instance half. The static half holds the context, spinner and
 * AppDelegate, shared by every caller. The instance half holds the loaded strings and the
 * text-watcher guard. Creating an instance also overwrites the shared mContext.
 */
public class MessageMethods {

    /**
     * Looked up once, when the class loads. It supplies the current user, the selected field, the
     * precision patterns and the range limits read below. setAppDelegate can replace it for every
     * caller at once.
     */
    static AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Renders the numbers shown in dialog messages and the results of the whole-number formatters.
     * Each instance creates its own from the context given to the constructor.
     */
    DescriptionMethods descriptionMethods;
    /**
     * Shared by all instances and static methods. Every constructor call, and several show
     * methods, overwrite it. The latest value supplies the strings and, in inputDataMessage, the
     * context the EditText is built on.
     */
    static Context mContext;
    /**
     * Guard for the text watchers in inputDataMessage. True means the next onTextChanged comes
     * from a user edit and should be reformatted; false means the change came from the watcher's
     * own setText. One field serves every dialog this instance opens.
     */
    Boolean userChanged = false;
    /**
     * Holds the most recent sending spinner from the schedule-report or password-recovery action.
     * Each new send replaces the reference without dismissing any spinner it held before.
     */
    static ProgressDialog pg;
    /**
     * Localized messages read once by the constructor, so they follow the device language at
     * construction time. areYouSureDeleteField is not loaded there and stays null until its setter
     * runs.
     */
    String connectionError, userNotFound, typeValidEmail, typeValidPassword, emailWilBeSent, emailWasSent, pleaseCheckYourInbox, emailDoesntMatch,
    passwordDoesntMatch, typeEmail, typeName, typeLastname, typePassword,
    pleaseSelectStationMessage, pleaseSelectSoilTypeMessage, pleaseSelectIrrTypeMessage,
            typeFieldName, scheduleReportMessage, systemIsTooFar,
            areYouSureDeleteField, typeEmailTrellis, typePasswordTrellis,
            pleaseSelectTrellisSensorMessage, pleaseSelectMetosSensorMessage,
            pleaseSelectDavisSensorMessage, pleaseSelectOnSetSensorMessage,
            typeDavisApiKey, typeDavisApiSecret;

    /**
     * Gives the code that finishes a send access to the non-cancelable spinner so it can dismiss
     * it. Returns null until a send action has run or setPg has been called.
     */
    public ProgressDialog getPg() {
        return pg;
    }

    /**
     * Needs a non-null context, which becomes the shared mContext for every static method before
     * each message is read from its resources. Because every call does this, even an instance that
     * is thrown away changes what later static dialogs use.
     */
    public MessageMethods(Context context) {
        mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        connectionError = mContext.getString(R.string.connection_error);
        userNotFound = mContext.getString(R.string.user_not_found);
        typeValidEmail = mContext.getString(R.string.type_valid_email);
        typeValidPassword = mContext.getString(R.string.type_valid_password);
        emailWilBeSent = mContext.getString(R.string.email_will_be_sent);
        emailWasSent = mContext.getString(R.string.email_was_sent);
        pleaseCheckYourInbox = mContext.getString(R.string.please_check_your_inbox);
        emailDoesntMatch = mContext.getString(R.string.email_doesnt_match);
        passwordDoesntMatch = mContext.getString(R.string.password_doesnt_match);
        typeEmail = mContext.getString(R.string.please_type_email);
        typeName = mContext.getString(R.string.please_type_name_message);
        typeLastname = mContext.getString(R.string.type_lastname);
        typePassword = mContext.getString(R.string.type_password);
        pleaseSelectStationMessage=mContext.getString(R.string.please_select_station);
        pleaseSelectSoilTypeMessage=mContext.getString(R.string.please_select_soil_type);
        pleaseSelectIrrTypeMessage=mContext.getString(R.string.please_select_irr_type);
        typeFieldName = mContext.getString(R.string.please_type_field_name);
        scheduleReportMessage = mContext.getResources().getString(R.string.schedule_report_message);
        systemIsTooFar = mContext.getResources().getString(R.string.field_too_far);
        typeEmailTrellis = mContext.getString(R.string.type_email_trellis);
        typePasswordTrellis = mContext.getString(R.string.type_password_trellis);
        pleaseSelectTrellisSensorMessage = mContext.getString(R.string.please_select_trellis_rain_gauge);
        pleaseSelectMetosSensorMessage = mContext.getString(R.string.please_select_metos_rain_gauge);
        pleaseSelectDavisSensorMessage = mContext.getString(R.string.please_select_davis_rain_gauge);
        pleaseSelectOnSetSensorMessage = mContext.getString(R.string.please_select_onset_rain_gauge);

        typeDavisApiKey = mContext.getString(R.string.type_davis_api_key);
        typeDavisApiSecret = mContext.getString(R.string.type_davis_api_secret);
    }

    /**
     * Single-button warning. The dialog is attached to context, but its title and OK label come
     * from the static mContext. That field must already be set by an earlier constructor call or
     * setter, or getResources throws NullPointerException.
     */
    public static void showMessage(Context context, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher_round);
        builder.setTitle(mContext.getResources().getString(R.string.warning));
        builder.setMessage(message);
        builder.setCancelable(true);
        // cancel closes the dialog. Since setCancelable is true, back or an outside tap also
        // closes it, and nothing else happens in either case.
        builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * Asks the user to confirm emailing the schedule report. The message argument is not used; the
     * text is built from a resource string plus the current user's email.
     */
    public static void showMessageScheduleReport(final Context context, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Assigned first so the strings below come from this context. The listeners read the
        // static field only when tapped, so any context set in between is the one they use.
        mContext = context;

        //The title of the Alert Dialog
        builder.setTitle(mContext.getResources().getString(R.string.schedule_report_title));
        // Needs a logged-in user, because getCurrentUser() is dereferenced directly.
        builder.setMessage(mContext.getResources().getString(R.string.schedule_report_message)+ " " + appDelegate.getCurrentUser().getEmail()+".");

        // Built only for the constructor's side effect of resetting the shared context and
        // strings; the instance itself is not kept.
        new MessageMethods(mContext);

        builder.setPositiveButton(mContext.getResources().getString(R.string.schedule_report_send), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Requests the report for the field currently selected in AppDelegate. The spinner
                // appears right after the request starts, not when it finishes.
                new GetScheduleReport().get(mContext, appDelegate.getFieldSelected());
                //ShowPG
                pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.sending));
                // Non-cancelable, so back cannot hide it. It stays until something dismisses it
                // through getPg.
                pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pg.setCancelable(false);
                pg.show();
            }
        });
        // Empty on purpose: the dialog's own button handling closes it and no report is requested.
        builder.setNegativeButton(mContext.getResources().getString(R.string.schedule_report_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.show();
    }
    /**
     * Success notice after a report is sent, showing message as-is. Like showMessage, it needs
     * mContext to be set beforehand.
     */
    public static void showMessageScheduleReportSent(Context context, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher_round);
        // The title comes from the static mContext, not from the context argument.
        builder.setTitle(mContext.getString(R.string.success));
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Password-recovery prompt with an email box; the message argument is replaced by a resource
     * string. The address is checked only when Send is tapped. A failed check opens a separate
     * warning while this dialog closes, so the user has to reopen it to try again.
     */
    public static void showMessageInput(Context context, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        mContext = context;

        //The message of the Alert Dialog
        builder.setMessage(mContext.getResources().getString(R.string.email_will_be_sent));
        //The label of what the user is going to type on the input area
        final EditText input = new EditText(mContext);
        // Sets the hint and keyboard variation only; nothing restricts which characters can be
        // typed.
        input.setHint(mContext.getResources().getString(R.string.type_email));
        //Center message on the alert dialog
        input.setGravity(Gravity.CENTER);
        //Set type of text
        input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        //Set that the edittext has only one line
        input.setLines(1);
        //Request focus on the input to call the HIDDEN SOFT KEYBOARD automatically
        input.requestFocus();

        // The EditText is the dialog's only content, under the resource message.
        builder.setView(input);

        //Create an instance of MessageMethods
        final MessageMethods messageMethods = new MessageMethods(mContext);

        // Reads the box when Send is tapped. The MessageMethods instance built above supplies the
        // two warning texts.
        builder.setPositiveButton(mContext.getResources().getString(R.string.send), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Set only once the text is known to be non-empty.
                boolean isOnWhiteSpace;
                //User's typed characters
                String strEmail = input.getText().toString();
                //Get the length of the user's typed characters
                int strLength = strEmail.length();

                // Empty text gets the please-type-email warning and skips the format check.
                if(strLength > 0){
                    //Check if the user's typed characters have any white space, like "25 f"
                    isOnWhiteSpace = strEmail.contains(" ");

                    if (strEmail.contains("@") && strEmail.contains(".") && !isOnWhiteSpace){

                        //ShowPG
                        pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.sending));
                        // The spinner is shown before the request so it covers the whole call, and
                        // the user cannot cancel it.
                        pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pg.setCancelable(false);
                        pg.show();

                        // Passes the typed address and the shared context to SetPasswordRecovery.
                        new SetPasswordRecovery().set(mContext,strEmail);

                    }else{
                        // A separate warning dialog; showMessage takes its title from mContext,
                        // which the constructor call above has just set.
                        showMessage(mContext,messageMethods.getTypeValidEmail());
                    }
                }else{
                    // Reached only when nothing was typed.
                    showMessage(mContext,messageMethods.getTypeEmail());
                }
            }
        });



        // Cancel closes the prompt without any request.
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        builder.show();
    }


    /**
     * Confirmation shown before saving a field with the 90-day weather notice. Save runs the add
     * or edit save on whichever field screen is alive.
     */
    public static void showMessage90Days(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        mContext = context;

            // The only text in the dialog; it has no title.
            builder.setMessage(mContext.getResources().getString(R.string.weather_90_days));
        //Create an instance of MessageMethods
        new MessageMethods(mContext);

        // These are two separate ifs, not an else-if. If both screens have live instances, both
        // saveField and editField run; if neither does, Save does nothing.
        builder.setPositiveButton(mContext.getResources().getString(R.string.weather_save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if(AddFieldViewController.getActivityInstance()!= null) {
                    AddFieldViewController.getActivityInstance().saveField();
                }
                if(EditFieldViewController.getActivityInstance()!= null){
                    EditFieldViewController.getActivityInstance().editField();
                }
            }
        });


        // Cancel only closes the dialog; the field is not saved.
        builder.setNegativeButton(mContext.getResources().getString(R.string.weather_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Main sign-out confirmation. Its strings come from the static mContext, which must already be
     * set.
     */
    public static void showMessageLogout(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //The title of the Alert Dialog
        builder.setTitle(mContext.getResources().getString(R.string.sign_out_message));
        // Back or an outside tap closes the dialog without signing out.
        builder.setCancelable(true);

        builder.setPositiveButton(mContext.getResources().getString(R.string.sign_out_positive), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // There is no null check here: FieldsViewController must have a live instance when
                // Sign out is tapped, or this throws NullPointerException.
                FieldsViewController.getActivityInstance().logout();
            }
        });


        builder.setNegativeButton(mContext.getResources().getString(R.string.sign_out_negative), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Trellis sign-out, confirmed on the probe screen or else on the sensor screen.
     */
    public static void showMessageTrellisLogout(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The text comes from the static mContext, not the context argument, so mContext must be
        // set already.
        builder.setMessage(mContext.getString(R.string.trellis_sign_out_message));
        builder.setCancelable(true);

        builder.setPositiveButton(mContext.getResources().getString(R.string.sign_out_positive), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The probe screen takes precedence. The sensor screen's sign-out runs only when
                // no probe-screen instance exists, and if neither exists the tap does nothing.
                if(SelectProbeViewController.getActivityInstance() != null) {
                    SelectProbeViewController.getActivityInstance().logout();
                } else if(SelectSensorViewController.getActivityInstance() != null) {
                    SelectSensorViewController.getActivityInstance().trellisLogout();
                }
            }
        });


        builder.setNegativeButton(mContext.getResources().getString(R.string.sign_out_negative), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Login failure notice that offers a retry. It assigns mContext first, so its strings come
     * from context.
     */
    public static void showMessageMetosLoginFailed(Context context, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        mContext = context;

        //The title of the Alert Dialog
        builder.setIcon(R.mipmap.ic_launcher_round);
        // The given message is the body and the warning resource is the title.
        builder.setTitle(mContext.getResources().getString(R.string.warning));
        builder.setMessage(message);

        // Both buttons act on the login screen controller only if it has a live instance;
        // otherwise they just close the dialog. The builder is cancelable by default, so back
        // closes it without either callback.
        builder.setPositiveButton(mContext.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if(MetosLoginViewController.getActivityInstance()!= null) {
                    MetosLoginViewController.getActivityInstance().tryAgain();
                }
            }
        });
        // Close asks the login screen to dismiss itself rather than leaving it open for a retry.
        builder.setNegativeButton(mContext.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if(MetosLoginViewController.getActivityInstance() != null) {
                    MetosLoginViewController.getActivityInstance().dismissView();
                }
            }
        });
        builder.show();
    }

    /**
     * Sign-out confirmation for one sensor account. The text comes from the already-set mContext.
     */
    public static void showMessageMetosLogout(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(mContext.getString(R.string.metos_sign_out_message));
        builder.setCancelable(true);

        builder.setPositiveButton(mContext.getResources().getString(R.string.sign_out_positive), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // If the sensor screen has no live instance, Sign out only closes the dialog.
                if(SelectSensorViewController.getActivityInstance() != null) {
                    SelectSensorViewController.getActivityInstance().metosLogout();
                }
            }
        });


        builder.setNegativeButton(mContext.getResources().getString(R.string.sign_out_negative), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Shows the given title with only an OK button and no message body.
     */
    public static void showInvalidAccessTokenMessage(Context context, String title){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //The title of the Alert Dialog
        builder.setTitle(title);

        builder.setCancelable(true);
        // The OK label still comes from the static mContext, so mContext must be set beforehand.
        builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                // Signs the sensor screen out because its token is invalid, but only when that
                // screen is alive.
                if(SelectSensorViewController.getActivityInstance() != null) {
                    SelectSensorViewController.getActivityInstance().invalidTokenLogout();
                }
                // Closes the dialog after the sign-out call returns.
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Same pattern as the other sensor sign-outs, with text taken from the already-set mContext.
     */
    public static void showMessageDavisLogout(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(mContext.getString(R.string.davis_sign_out_message));
        builder.setCancelable(true);

        builder.setPositiveButton(mContext.getResources().getString(R.string.sign_out_positive), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Calls the sensor screen's matching logout method only when that screen has a
                // live instance.
                if(SelectSensorViewController.getActivityInstance() != null) {
                    SelectSensorViewController.getActivityInstance().davisLogout();
                }
            }
        });


        builder.setNegativeButton(mContext.getResources().getString(R.string.sign_out_negative), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Opens a numeric-entry dialog chosen by a type code and passes the parsed value, with the
     * stepper item to update, to a screen's inputDataValueSet. item must match the code's model
     * class (SoilType for SWHC, IrrigationType for IE, DR and IA) and stepperItem its stepper
     * class, or the cast throws ClassCastException. An unknown code shows nothing, and a null code
     * throws NullPointerException.
     */
    public void inputDataMessage(Context context, final String type, final Object item, final Object stepperItem){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //The label of what the user is going to type on the input area
        final EditText input = new EditText(mContext);


        // The EditText above was built from mContext before any case reassigns it. It therefore
        // uses the context from construction or an earlier call, which is not necessarily this
        // one.
        switch(type) {
            // Soil water holding capacity. The keyboard is digits-only and the text is reshaped by
            // formatDecimalTwoTextDynamically into at most three digits with a decimal point.
            case "SWHC":
                SoilType soilType = (SoilType)item;
                // These bounds are only shown in the message. The Set handler passes the typed
                // value on without comparing it to them.
                final Double maxSoilValue = soilType.getSwhc()+0.05;
                final Double minSoilValue = soilType.getSwhc()-0.05;
                Double finalMinSoilValue = minSoilValue;
                // Keeps the displayed lower bound positive. For example, a soil value of 0.03
                // gives 0.08 as the top and -0.02 as the bottom, which is shown as 0.01.
                if(minSoilValue<0.01){
                    finalMinSoilValue = 0.01;
                }
                // The stepper row that inputDataValueSet updates once a value is set.
                final ListItemStepper listItemStepper = (ListItemStepper)stepperItem;
                // From here on mContext is the caller's context, so the title, the listeners'
                // strings and later static dialogs all use it.
                mContext = context;
                //The title of the Alert Dialog
                builder.setTitle(mContext.getResources().getString(R.string.type_soil_water_holding_capacity));
                //The message of what the user is going to type on the input area
                builder.setMessage("("+
                        descriptionMethods.setDescriptionDouble(finalMinSoilValue,
                                appDelegate.getPrecisionFormatGeneral()) + "-"+ descriptionMethods.setDescriptionDouble(maxSoilValue,
                                appDelegate.getPrecisionFormatGeneral())+" "+mContext.getString(R.string.in_in)+")");
                //The label of what the user is going to type on the input area
                input.setHint(mContext.getResources().getString(R.string.inches_inches)+" ("+mContext.getString(R.string.in_in)+")");
                //Center message on the Alert Dialog
                input.setGravity(Gravity.CENTER);
                //Set a numeric keyboard on the Alert Dialog
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                //Set that the edittext has only one line
                input.setLines(1);
                //Set a limit of characters
                int maxLengthofEditText = 4;
                // Four characters leave room for the digits plus the decimal point the formatter
                // inserts. Any insertion that would exceed four is rejected, including text set by
                // the watcher.
                input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLengthofEditText)});
                //Request focus on the input to show the keyboard automatically
                input.requestFocus();
                //Locate the input on the Alert Dialog
                builder.setView(input);
                // Arms the guard before the watcher is attached so the first keystroke gets
                // reformatted.
                userChanged = true;

                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Only user edits are reformatted. The watcher's own setText fires this
                        // callback again with the guard down; without the guard, that nested call
                        // would loop forever.
                        if(userChanged){
                            // Lowered before setText, because setText re-enters onTextChanged
                            // synchronously.
                            userChanged = false;
                            //Call a MessageMethods method to update the input typed
                            input.setText(formatDecimalTwoTextDynamically(input.getText().toString()));
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Re-arms the guard after every change, including the nested one caused by
                        // setText, so the next keystroke is reformatted again. Moving the cursor
                        // to the end lets typing continue after the formatted text.
                        userChanged = true;
                        //Set the cursor on the end of the text typed
                        input.setSelection(input.getText().length());

                    }
                });
                // Empty text is ignored. The add-field screen wins over the edit-field screen when
                // both are alive; if neither is alive, the value is dropped.
                builder.setPositiveButton(mContext.getResources().getString(R.string.set), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //User's typed value on the Dialog
                        String strSoilValue = input.getText().toString();
                        if(strSoilValue.length()>0){
                            if (AddFieldViewController.getActivityInstance() != null) {
                                // Commas become dots before parsing. The DecimalFormat patterns
                                // follow the default locale and can render 2,55, but
                                // Double.parseDouble accepts only 2.55.
                                AddFieldViewController.getActivityInstance().inputDataValueSet(type, Double.parseDouble((input.getText().toString().replaceAll(",", "."))), listItemStepper);
                            } else if(EditFieldViewController.getActivityInstance() != null){
                                EditFieldViewController.getActivityInstance().inputDataValueSet(type, Double.parseDouble((input.getText().toString().replaceAll(",", "."))), listItemStepper);
                            }
                        }
                    }
                });
                builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                // Created from the builder rather than shown directly, so the window's soft-input
                // mode can be set first.
                final AlertDialog alertDialog =  builder.create();
                // Forces the keyboard to open together with the dialog.
                alertDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialog.show();
                break;
            // Irrigation efficiency in percent: whole numbers of up to three digits. The range
            // comes from the irrigation type's minimum and maximum efficiency and is only
            // displayed.
            case "IE":
                IrrigationType irrigationType = (IrrigationType)item;
                final ListItemStepper efficiencyStepper = (ListItemStepper)stepperItem;
                mContext = context;
                //The title of the Alert Dialog
                builder.setTitle(mContext.getResources().getString(R.string.type_irrigation_efficiency));
                //The message of what the user is going to type on the input area
                builder.setMessage("("+
                        descriptionMethods.setDescriptionDouble(irrigationType.getMinEf(),
                                appDelegate.getPrecisionFormatGeneral()) + "-"+ descriptionMethods.setDescriptionDouble(irrigationType.getMaxEf(),
                                appDelegate.getPrecisionFormatGeneral())+" "+mContext.getString(R.string.per)+")");
                //The label of what the user is going to type on the input area
                input.setHint(mContext.getResources().getString(R.string.percent)+" ("+mContext.getString(R.string.per)+")");
                //Center message on the Alert Dialog
                input.setGravity(Gravity.CENTER);
                //Set a numeric keyboard on the Alert Dialog
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                //Set that the edittext has only one line
                input.setLines(1);
                //Set a limit of characters
                int efficiencyMaxLength = 3;
                // Three digits with no separator, matching formatThreeCharactersTextDynamically:
                // 100 fits and a fourth digit is rejected.
                input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(efficiencyMaxLength)});
                //Request focus on the input to show the keyboard automatically
                input.requestFocus();
                //Locate the input on the Alert Dialog
                builder.setView(input);
                // Re-armed here because the flag belongs to the instance and is shared with any
                // dialog it opened earlier.
                userChanged = true;

                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(userChanged){
                            userChanged = false;
                            //Call a MessageMethods method to update the input typed
                            input.setText(formatThreeCharactersTextDynamically(input.getText().toString()));
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        userChanged = true;
                        //Set the cursor on the end of the text typed
                        input.setSelection(input.getText().length());

                    }
                });
                // Routes the value like the soil case: to the add screen, else the edit screen,
                // after the same comma-to-dot parse.
                builder.setPositiveButton(mContext.getResources().getString(R.string.set), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //User's typed value on the Dialog
                        String strIrrEfficiency = input.getText().toString();

                        if(strIrrEfficiency.length()>0){
                            if (AddFieldViewController.getActivityInstance() != null) {
                                // The efficiency stepper is the one handed in as stepperItem.
                                AddFieldViewController.getActivityInstance().inputDataValueSet(type,
                                        Double.parseDouble((input.getText().toString().replaceAll(",", "."))),
                                        efficiencyStepper);
                            } else if(EditFieldViewController.getActivityInstance() != null){
                                EditFieldViewController.getActivityInstance().inputDataValueSet(type, Double.parseDouble((input.getText().toString().replaceAll(",", "."))), efficiencyStepper);
                            }
                        }
                    }
                });
                builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                // Same create-then-show order, so the keyboard opens with the dialog.
                final AlertDialog efficiencyDialog =  builder.create();
                efficiencyDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                efficiencyDialog.show();
                break;
            // Default application rate in inches. formatDecimalTextDynamically keeps a first digit
            // whole, so typing 5, 2, 5 gives the values 5, then 5.2, then 5.25.
            case "DR":
                IrrigationType rateIrrigationType = (IrrigationType)item;
                final ListItemStepper rateStepper = (ListItemStepper)stepperItem;
                mContext = context;
                //The title of the Alert Dialog
                builder.setTitle(mContext.getResources().getString(R.string.type_default_rate));
                //The message of what the user is going to type on the input area
                builder.setMessage("("+
                        descriptionMethods.setDescriptionDouble(rateIrrigationType.getMinRate(),
                                appDelegate.getPrecisionFormatGeneral()) + "-"+ descriptionMethods.setDescriptionDouble(rateIrrigationType.getMaxRate(),
                                appDelegate.getPrecisionFormatGeneral())+" "+mContext.getString(R.string.in)+")");
                //The label of what the user is going to type on the input area
                input.setHint(mContext.getResources().getString(R.string.inches)+" ("+mContext.getString(R.string.in)+")");
                //Center message on the Alert Dialog
                input.setGravity(Gravity.CENTER);
                //Set a numeric keyboard on the Alert Dialog
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                //Set that the edittext has only one line
                input.setLines(1);
                //Set a limit of characters
                int rateMaxLength = 4;
                // Four characters hold three digits and the separator, as in 5.25.
                input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(rateMaxLength)});
                //Request focus on the input to show the keyboard automatically
                input.requestFocus();
                //Locate the input on the Alert Dialog
                builder.setView(input);
                userChanged = true;

                // Same guarded watcher as the soil case, but with the whole-first-digit formatter.
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(userChanged){
                            userChanged = false;
                            //Call a MessageMethods method to update the input typed
                            input.setText(formatDecimalTextDynamically(input.getText().toString()));
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        userChanged = true;
                        //Set the cursor on the end of the text typed
                        input.setSelection(input.getText().length());

                    }
                });
                // Empty text is ignored; otherwise the parsed rate goes to the add screen, else
                // the edit screen.
                builder.setPositiveButton(mContext.getResources().getString(R.string.set), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //User's typed value on the Dialog
                        String strIrrDefaultRate = input.getText().toString();

                        if(strIrrDefaultRate.length()>0){
                            if (AddFieldViewController.getActivityInstance() != null) {
                                AddFieldViewController.getActivityInstance().inputDataValueSet(type, Double.parseDouble((input.getText().toString().replaceAll(",", "."))), rateStepper);
                            } else if(EditFieldViewController.getActivityInstance() != null){
                                EditFieldViewController.getActivityInstance().inputDataValueSet(type, Double.parseDouble((input.getText().toString().replaceAll(",", "."))), rateStepper);
                            }
                        }
                    }
                });
                builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                // Created first so the keyboard mode can be set before the dialog is shown.
                final AlertDialog rateDialog =  builder.create();
                rateDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                rateDialog.show();
                break;
            // Vegetative notification threshold in percent: at most two whole digits, with the
            // range read from AppDelegate. No item is cast, so item can be anything here.
            case "NTV":
                // The only cast in this case; stepperItem must be a ListItemStepper.
                final ListItemStepper vegetativeThresholdStepper = (ListItemStepper)stepperItem;
                mContext = context;
                //The title of the Alert Dialog
                builder.setTitle(mContext.getResources().getString(R.string.type_notification_threshold_v));
                //The message of what the user is going to type on the input area
                builder.setMessage("("+
                        descriptionMethods.setDescriptionDouble(appDelegate.getvMinThresholdValue(),
                                appDelegate.getPrecisionFormatGeneral()) + "-"+ descriptionMethods.setDescriptionDouble(appDelegate.getvMaxThresholdValue(),
                                appDelegate.getPrecisionFormatGeneral())+" "+mContext.getString(R.string.per)+")");
                //The label of what the user is going to type on the input area
                input.setHint(mContext.getResources().getString(R.string.percent)+" ("+mContext.getString(R.string.per)+")");
                //Center message on the Alert Dialog
                input.setGravity(Gravity.CENTER);
                //Set a numeric keyboard on the Alert Dialog
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                //Set that the edittext has only one line
                input.setLines(1);
                //Set a limit of characters
                int vegetativeThresholdMaxLength = 2;
                // Because only two characters are allowed, the watcher only ever sees one or two
                // digits, so formatTextDynamically parses them whole.
                input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(vegetativeThresholdMaxLength)});
                //Request focus on the input to show the keyboard automatically
                input.requestFocus();
                //Locate the input on the Alert Dialog
                builder.setView(input);
                userChanged = true;

                // Same guard protocol as the other cases, so the reformat does not loop on its own
                // setText.
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(userChanged){
                            userChanged = false;
                            // formatTextDynamically parses the digits as a number, so a typed 07
                            // becomes 7.
                            input.setText(formatTextDynamically(input.getText().toString()));
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        userChanged = true;
                        input.setSelection(input.getText().length());
                    }
                });
                // Parsed and sent to the add or edit screen exactly like the other field-setup
                // values.
                builder.setPositiveButton(mContext.getResources().getString(R.string.set), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //User's typed value on the Dialog
                        String strNotificationThresholdV = input.getText().toString();

                        if(strNotificationThresholdV.length()>0){
                            if (AddFieldViewController.getActivityInstance() != null) {
                                AddFieldViewController.getActivityInstance().inputDataValueSet(type, Double.parseDouble((input.getText().toString().replaceAll(",", "."))), vegetativeThresholdStepper);
                            } else if(EditFieldViewController.getActivityInstance() != null){
                                EditFieldViewController.getActivityInstance().inputDataValueSet(type, Double.parseDouble((input.getText().toString().replaceAll(",", "."))), vegetativeThresholdStepper);
                            }
                        }
                    }
                });
                builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                // Created before showing so the keyboard opens with it.
                final AlertDialog vegetativeThresholdDialog =  builder.create();
                vegetativeThresholdDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                vegetativeThresholdDialog.show();
                break;
            // Reproductive threshold. It matches the vegetative case except for the title and the
            // AppDelegate range getters.
            case "NTR":
                final ListItemStepper reproductiveThresholdStepper = (ListItemStepper)stepperItem;
                mContext = context;
                //The title of the Alert Dialog
                builder.setTitle(mContext.getResources().getString(R.string.type_notification_threshold_r));
                //The message of what the user is going to type on the input area
                builder.setMessage("("+
                        descriptionMethods.setDescriptionDouble(appDelegate.getrMinThresholdValue(),
                                appDelegate.getPrecisionFormatGeneral()) + "-"+ descriptionMethods.setDescriptionDouble(appDelegate.getrMaxThresholdValue(),
                                appDelegate.getPrecisionFormatGeneral())+" "+mContext.getString(R.string.per)+")");
                //The label of what the user is going to type on the input area
                input.setHint(mContext.getResources().getString(R.string.percent)+" ("+mContext.getString(R.string.per)+")");
                //Center message on the Alert Dialog
                input.setGravity(Gravity.CENTER);
                //Set a numeric keyboard on the Alert Dialog
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                //Set that the edittext has only one line
                input.setLines(1);
                //Set a limit of characters
                int reproductiveThresholdMaxLength = 2;
                // Two digits at most, so the longer-input branch of formatTextDynamically is never
                // reached from this dialog.
                input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(reproductiveThresholdMaxLength)});
                //Request focus on the input to show the keyboard automatically
                input.requestFocus();
                //Locate the input on the Alert Dialog
                builder.setView(input);
                userChanged = true;

                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(userChanged){
                            userChanged = false;
                            // Same whole-number reformatting as the vegetative threshold.
                            input.setText(formatTextDynamically(input.getText().toString()));
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        userChanged = true;
                        input.setSelection(input.getText().length());
                    }
                });
                // An empty box is ignored; otherwise the add screen takes precedence over the edit
                // screen.
                builder.setPositiveButton(mContext.getResources().getString(R.string.set), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //User's typed value on the Dialog
                        String strNotificationThresholdR = input.getText().toString();

                        if(strNotificationThresholdR.length()>0){
                            if (AddFieldViewController.getActivityInstance() != null) {
                                AddFieldViewController.getActivityInstance().inputDataValueSet(type, Double.parseDouble((input.getText().toString().replaceAll(",", "."))), reproductiveThresholdStepper);
                            } else if(EditFieldViewController.getActivityInstance() != null){
                                EditFieldViewController.getActivityInstance().inputDataValueSet(type, Double.parseDouble((input.getText().toString().replaceAll(",", "."))), reproductiveThresholdStepper);
                            }
                        }
                    }
                });
                builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                final AlertDialog reproductiveThresholdDialog =  builder.create();
                reproductiveThresholdDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                reproductiveThresholdDialog.show();
                break;
            // Irrigation applied, in inches, for the details screen. The range shown runs from 0
            // to the irrigation type's maximum rate.
            case "IA":
                // This stepper is a ListItemSecondaryLabelStepper, not the ListItemStepper used by
                // the field-setup cases.
                ListItemSecondaryLabelStepper listItemSecondaryLabelStepper = (ListItemSecondaryLabelStepper)stepperItem;
                IrrigationType appliedIrrigationType = (IrrigationType)item;
                mContext = context;
                //The title of the Alert Dialog
                builder.setTitle(mContext.getResources().getString(R.string.type_irrigation_applied));
                //The message of what the user is going to type on the input area
                builder.setMessage("("+
                        descriptionMethods.setDescriptionDouble(0.0,
                                appDelegate.getPrecisionFormatGeneral()) + "-"+ descriptionMethods.setDescriptionDouble(appliedIrrigationType.getMaxRate(),
                                appDelegate.getPrecisionFormatGeneral())+" "+mContext.getString(R.string.in)+")");
                //The label of what the user is going to type on the input area
                input.setHint(mContext.getResources().getString(R.string.inches)+" ("+mContext.getString(R.string.in)+")");
                //Center message on the Alert Dialog
                input.setGravity(Gravity.CENTER);
                //Set a numeric keyboard on the Alert Dialog
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                //Set that the edittext has only one line
                input.setLines(1);
                //Set a limit of characters
                int irrigationAppliedMaxLength = 4;
                // Four characters, as in 5.25, using the same whole-first-digit formatter as the
                // default rate.
                input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(irrigationAppliedMaxLength)});
                //Request focus on the input to show the keyboard automatically
                input.requestFocus();
                //Locate the input on the Alert Dialog
                builder.setView(input);
                userChanged = true;

                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(userChanged){
                            userChanged = false;
                            //Call a MessageMethods method to update the input typed
                            input.setText(formatDecimalTextDynamically(input.getText().toString()));
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        userChanged = true;
                        //Set the cursor on the end of the text typed
                        input.setSelection(input.getText().length());

                    }
                });
                // Empty text is ignored and nothing is sent.
                builder.setPositiveButton(mContext.getResources().getString(R.string.set), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //User's typed value on the Dialog
                        String strIrrigationApplied = input.getText().toString();

                        if(strIrrigationApplied.length()>0){
                            // Only the details screen receives this value; if it has no live
                            // instance, Set does nothing.
                            if (SeeDetailsViewController.getActivityInstance() != null) {
                                SeeDetailsViewController.getActivityInstance().inputDataValueSet(type, Double.parseDouble((input.getText().toString().replaceAll(",", "."))), listItemSecondaryLabelStepper);
                            }
                        }
                    }
                });
                builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                // Created before showing so the soft-input mode can be set.
                final AlertDialog irrigationAppliedDialog =  builder.create();
                irrigationAppliedDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                irrigationAppliedDialog.show();
                break;
            // Rain observed. It uses the same input rules as irrigation applied, takes its range
            // from AppDelegate's rain limits, and does not use item.
            case "RO":
                ListItemSecondaryLabelStepper rainObservedStepper = (ListItemSecondaryLabelStepper)stepperItem;
                mContext = context;
                //The title of the Alert Dialog
                builder.setTitle(mContext.getResources().getString(R.string.type_rain_observed));
                //The message of what the user is going to type on the input area
                builder.setMessage("("+
                        descriptionMethods.setDescriptionDouble(appDelegate.getRainMinimumValue(),
                                appDelegate.getPrecisionFormatGeneral()) + "-"+ descriptionMethods.setDescriptionDouble(appDelegate.getRainMaximumValue(),
                                appDelegate.getPrecisionFormatGeneral())+" "+mContext.getString(R.string.in)+")");
                //The label of what the user is going to type on the input area
                input.setHint(mContext.getResources().getString(R.string.inches)+" ("+mContext.getString(R.string.in)+")");
                //Center message on the Alert Dialog
                input.setGravity(Gravity.CENTER);
                //Set a numeric keyboard on the Alert Dialog
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                //Set that the edittext has only one line
                input.setLines(1);
                //Set a limit of characters
                int rainObservedMaxLength = 4;
                // Four characters: three digits plus the inserted separator.
                input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(rainObservedMaxLength)});
                //Request focus on the input to show the keyboard automatically
                input.requestFocus();
                //Locate the input on the Alert Dialog
                builder.setView(input);
                userChanged = true;

                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(userChanged){
                            userChanged = false;
                            //Call a MessageMethods method to update the input typed
                            input.setText(formatDecimalTextDynamically(input.getText().toString()));
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        userChanged = true;
                        //Set the cursor on the end of the text typed
                        input.setSelection(input.getText().length());

                    }
                });
                builder.setPositiveButton(mContext.getResources().getString(R.string.set), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //User's typed value on the Dialog
                        String strRainObserved = input.getText().toString();

                        if(strRainObserved.length()>0){
                            // Sent to the details screen with the comma-to-dot parse.
                            if (SeeDetailsViewController.getActivityInstance() != null) {
                                SeeDetailsViewController.getActivityInstance().inputDataValueSet(type, Double.parseDouble((input.getText().toString().replaceAll(",", "."))), rainObservedStepper);
                            }
                        }
                    }
                });
                builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                final AlertDialog rainObservedDialog =  builder.create();
                rainObservedDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                rainObservedDialog.show();
                break;

        }


    }

    /**
     * Turns the digits typed so far into a number whose decimal point depends on the digit count;
     * used for the soil capacity field. Non-digits are stripped first, including a separator
     * inserted on the previous keystroke. If no digits remain, it returns null.
     */
    public String formatDecimalTwoTextDynamically(String strInput) {
        //1. Retrieve the digit, only digits
        strInput = strInput.replaceAll("\\D+", "");
        //2. Verify the user typed a value
        if (strInput.length() > 0){

            // Three digits mean two decimals: 255 becomes 2.55.
            if (strInput.length()==3){
                //Divide string value by a hundred
                DecimalFormat df;
                Double d;
                // The value then goes through a float and back to round it to two places. 2.55
                // becomes 2.55f, times 100f is 255, which rounds to 255, and dividing by 100.0
                // gives 2.55.
                d = Double.parseDouble(strInput)/100;
                //Round the number because of short precision on multiplication
                d = Math.round(Float.parseFloat(d.toString())*100f)/100.0;
                df = new DecimalFormat(appDelegate.getPrecisionFormatTwo());
                //Finally return the text with a format, like 2.55
                return df.format(d);
            }else {
                // A lone 0 is formatted with the zero-decimal pattern and stays 0 instead of
                // becoming a tenth.
                if(strInput.length() == 1){
                    // substring(0) is the whole string, so this compares the single digit with
                    // "0".
                    if(strInput.substring(0).equals("0")){
                        DecimalFormat df;
                        Double d;
                        d = Double.parseDouble(strInput);
                        df = new DecimalFormat(appDelegate.getPrecisionFormatZero());
                        //Finally return the text with a format, like 0
                        return df.format(d);
                    }
                }
                //Divide string value by ten
                DecimalFormat df;
                Double d;
                // Any other length gets one decimal: 2 becomes 0.2, 25 becomes 2.5 and 1234
                // becomes 123.4. If the one-decimal pattern keeps the leading zero, typing 2 then
                // 5 gives 0.2, then the digits 025, shown as 0.25.
                d = Double.parseDouble(strInput)/10;
                //Round the number because of short precision on multiplication
                d = Math.round(Float.parseFloat(d.toString())*10f)/10.0;
                // Rendered with AppDelegate's one-decimal precision pattern.
                df = new DecimalFormat(appDelegate.getPrecisionFormatOne());
                //Finally return the text with a format, like 22.5
                return df.format(d);
            }

        }
        // Null when nothing numeric is left, for example after the last digit is deleted; the
        // watcher passes this straight to setText.
        return null;
    }

    /**
     * Same as the two-decimal variant except that a single non-zero digit stays whole (5 stays 5),
     * so rates and rain amounts start at units rather than tenths.
     */
    public String formatDecimalTextDynamically(String strInput) {
        //1. Retrieve the digit, only digits
        strInput = strInput.replaceAll("\\D+", "");
        //2. Verify the user typed a value
        if (strInput.length() > 0){

            // Three digits still mean two decimals: 525 becomes 5.25.
            if (strInput.length()==3){
                //Divide string value by a hundred
                DecimalFormat df;
                Double d;
                d = Double.parseDouble(strInput)/100;
                //Round the number because of short precision on multiplication
                d = Math.round(Float.parseFloat(d.toString())*100f)/100.0;
                df = new DecimalFormat(appDelegate.getPrecisionFormatTwo());
                //Finally return the text with a format, like 2.55
                return df.format(d);
            }else {
                // A single digit never reaches the one-decimal branch below; zero and non-zero
                // digits both use the zero-decimal pattern.
                if(strInput.length() == 1){
                    if(strInput.substring(0).equals("0")){
                        DecimalFormat df;
                        Double d;
                        d = Double.parseDouble(strInput);
                        df = new DecimalFormat(appDelegate.getPrecisionFormatZero());
                        //Finally return the text with a format, like 0
                        return df.format(d);
                    }
                    //A single digit stays a whole number
                    DecimalFormat df;
                    Double d;
                    d = Double.parseDouble(strInput)/1;
                    // Dividing by 1 and rounding at scale 1 leave the digit unchanged; the
                    // zero-decimal pattern then shows it without a point.
                    d = Math.round(Float.parseFloat(d.toString())*1f)/1.0;
                    df = new DecimalFormat(appDelegate.getPrecisionFormatZero());
                    //Finally return the text with a format, like 5
                    return df.format(d);
                }
                //Divide string value by ten
                DecimalFormat df;
                Double d;
                // Two digits give one decimal, so 52 becomes 5.2; longer runs work the same way,
                // so 1234 becomes 123.4.
                d = Double.parseDouble(strInput)/10;
                //Round the number because of short precision on multiplication
                d = Math.round(Float.parseFloat(d.toString())*10f)/10.0;
                df = new DecimalFormat(appDelegate.getPrecisionFormatOne());
                //Finally return the text with a format, like 22.5
                return df.format(d);
            }

        }
        // Null when the input held no digits.
        return null;
    }

    /**
     * Keeps at most two digits as a whole number for the threshold fields. The trim calls change
     * nothing, because only digits remain after the strip.
     */
    public String formatTextDynamically(String strInput){
        //1. Retrieve the digit, only digits
        strInput = strInput.replaceAll("\\D+", "");
        //2. Verify the user typed a value
        if (strInput.trim().length() > 0){
            // One or two digits are parsed as-is, so 07 becomes 7.
            if(strInput.trim().length() <= 2){
                double d = Double.parseDouble(strInput);
                // The parsed value is rendered through setDescriptionDouble with the whole-number
                // pattern "0".
                strInput = descriptionMethods.setDescriptionDouble(d, "0");
                return strInput;
            }else{
                // Longer input loses only its first character: 123 parses as 23, and 1234 as 234.
                double d = Double.parseDouble(strInput.substring(1));
                strInput = descriptionMethods.setDescriptionDouble(d, "0");
                return strInput;
            }
        }
        // Null when no digits were typed.
        return null;
    }

    /**
     * Three-digit version of formatTextDynamically, used for irrigation efficiency.
     */
    public String formatThreeCharactersTextDynamically(String strInput){
        //1. Retrieve the digit, only digits
        strInput = strInput.replaceAll("\\D+", "");
        //2. Verify the user typed a value
        if (strInput.trim().length() > 0){
            // Up to three digits are parsed whole, so 085 becomes 85.
            if(strInput.trim().length() <= 3){
                double d = Double.parseDouble(strInput);
                strInput = descriptionMethods.setDescriptionDouble(d, "0");
                return strInput;
            }else{
                // Four or more digits drop the first one: 1234 becomes 234.
                double d = Double.parseDouble(strInput.substring(1));
                strInput = descriptionMethods.setDescriptionDouble(d, "0");
                return strInput;
            }
        }
        // Null when the text held no digits.
        return null;
    }


    public String getTypeValidEmail() {
        return typeValidEmail;
    }

    public String getEmailWasSent() {
        return emailWasSent;
    }

    public String getEmailDoesntMatch() {
        return emailDoesntMatch;
    }

    public String getTypeEmail() {
        return typeEmail;
    }

    public String getPleaseCheckYourInbox() {
        return pleaseCheckYourInbox;
    }

    public String getScheduleReportMessage() {
        return scheduleReportMessage;
    }

    public String getSystemIsTooFar() {
        return systemIsTooFar;
    }

    /**
     * Returns the shared context last set by a constructor, a show method, inputDataMessage or
     * setmContext.
     */
    public static Context getmContext() {
        return mContext;
    }

    /**
     * Replaces the context used by all static dialogs at once; the next constructor call
     * overwrites it again.
     */
    public static void setmContext(Context mContext) {
        MessageMethods.mContext = mContext;
    }

    public static AppDelegate getAppDelegate() {
        return appDelegate;
    }

    /**
     * Replaces the delegate for every instance and static method. Listeners that are still pending
     * read the new one when tapped.
     */
    public static void setAppDelegate(AppDelegate appDelegate) {
        MessageMethods.appDelegate = appDelegate;
    }

    /**
     * Overwrites the shared spinner reference without dismissing the spinner it held.
     */
    public static void setPg(ProgressDialog pg) {
        MessageMethods.pg = pg;
    }

    public DescriptionMethods getDescriptionMethods() {
        return descriptionMethods;
    }

    public void setDescriptionMethods(DescriptionMethods descriptionMethods) {
        this.descriptionMethods = descriptionMethods;
    }

    public Boolean getUserChanged() {
        return userChanged;
    }

    /**
     * Setting false makes the next keystroke skip reformatting in any watcher this instance
     * attached.
     */
    public void setUserChanged(Boolean userChanged) {
        this.userChanged = userChanged;
    }

    /**
     * Called after each edit of a field's name: re-arms the text watchers' guard, as their own
     * afterTextChanged does.
     */
    public void editingFields() {
        userChanged = true;
    }

    public String getConnectionError() {
        return connectionError;
    }

    public void setConnectionError(String connectionError) {
        this.connectionError = connectionError;
    }

    public String getUserNotFound() {
        return userNotFound;
    }

    public void setUserNotFound(String userNotFound) {
        this.userNotFound = userNotFound;
    }

    public void setTypeValidEmail(String typeValidEmail) {
        this.typeValidEmail = typeValidEmail;
    }

    public String getTypeValidPassword() {
        return typeValidPassword;
    }

    public void setTypeValidPassword(String typeValidPassword) {
        this.typeValidPassword = typeValidPassword;
    }

    public String getEmailWilBeSent() {
        return emailWilBeSent;
    }

    public void setEmailWilBeSent(String emailWilBeSent) {
        this.emailWilBeSent = emailWilBeSent;
    }

    public void setEmailWasSent(String emailWasSent) {
        this.emailWasSent = emailWasSent;
    }

    public void setPleaseCheckYourInbox(String pleaseCheckYourInbox) {
        this.pleaseCheckYourInbox = pleaseCheckYourInbox;
    }

    public void setEmailDoesntMatch(String emailDoesntMatch) {
        this.emailDoesntMatch = emailDoesntMatch;
    }

    public String getPasswordDoesntMatch() {
        return passwordDoesntMatch;
    }

    public void setPasswordDoesntMatch(String passwordDoesntMatch) {
        this.passwordDoesntMatch = passwordDoesntMatch;
    }

    public void setTypeEmail(String typeEmail) {
        this.typeEmail = typeEmail;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeFieldName() {
        return typeFieldName;
    }

    public void setTypeFieldName(String typeFieldName) {
        this.typeFieldName = typeFieldName;
    }

    public String getTypeLastname() {
        return typeLastname;
    }

    public void setTypeLastname(String typeLastname) {
        this.typeLastname = typeLastname;
    }

    public String getTypePassword() {
        return typePassword;
    }

    public void setTypePassword(String typePassword) {
        this.typePassword = typePassword;
    }

    public String getPleaseSelectStationMessage() {
        return pleaseSelectStationMessage;
    }

    public void setPleaseSelectStationMessage(String pleaseSelectStationMessage) {
        this.pleaseSelectStationMessage = pleaseSelectStationMessage;
    }

    public String getPleaseSelectSoilTypeMessage() {
        return pleaseSelectSoilTypeMessage;
    }

    public void setPleaseSelectSoilTypeMessage(String pleaseSelectSoilTypeMessage) {
        this.pleaseSelectSoilTypeMessage = pleaseSelectSoilTypeMessage;
    }

    public String getPleaseSelectIrrTypeMessage() {
        return pleaseSelectIrrTypeMessage;
    }

    public void setPleaseSelectIrrTypeMessage(String pleaseSelectIrrTypeMessage) {
        this.pleaseSelectIrrTypeMessage = pleaseSelectIrrTypeMessage;
    }

    public void setScheduleReportMessage(String scheduleReportMessage) {
        this.scheduleReportMessage = scheduleReportMessage;
    }

    public void setSystemIsTooFar(String systemIsTooFar) {
        this.systemIsTooFar = systemIsTooFar;
    }

    /**
     * Returns null unless setAreYouSureDeleteField has been called, because the constructor does
     * not load this string.
     */
    public String getAreYouSureDeleteField() {
        return areYouSureDeleteField;
    }

    public void setAreYouSureDeleteField(String areYouSureDeleteField) {
        this.areYouSureDeleteField = areYouSureDeleteField;
    }
}
