/*
 * Checks user registration, login, field setup and third-party credential input in a fixed order
 * and reports the first rule that fails. Every method writes into the single ValidationReturn held
 * by the instance and returns that same object, so a result obtained earlier changes when another
 * check runs on the same ValidationMethods. Messages come from a MessageMethods built with the
 * context, or from string resources. validateEmail is also called inside validateUser and
 * validateLogin and sets its message whether or not the address matches.
 */
package co.alrilix.si.corn.util;

import android.content.Context;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.model.ValidationReturn;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationMethods {
	Context mContext;
	/**
	 * Created once and reused by every method; on success most methods only set valid and leave
	 * the message from an earlier check in place.
	 */
	ValidationReturn validationReturn = new ValidationReturn();
	MessageMethods messageMethods;

	public ValidationMethods(Context context) {
		mContext = context;
		messageMethods = new MessageMethods(mContext);
	}

	/**
	 * Order of checks: name, last name, email presence, email format, password presence, password
	 * length, confirmation match; name and last name must be non-blank after trimming.
	 */
	public ValidationReturn validateUser(User user, String passwordConfirmation) {
		if (user.getName() != null
				&& !user.getName().trim().isEmpty()) {
			if (user.getLastName() != null
					&& !user.getLastName().trim().isEmpty()) {
				
				// Email is not trimmed here, so a whitespace-only value passes this test and then
				// fails the format check instead.
				if (user.getEmail() != null
						&& !user.getEmail().isEmpty()) {

					validationReturn = validateEmail(user.getEmail());
					if (validationReturn.getValid() == false) {
						return validationReturn;
					}

					if (user.getPassword() != null) {		
				
				// Passwords need at least four characters; for example "abc" (3) gets
				// typeValidPassword, while "abcd" goes on to be compared with the confirmation.
				if(user.getPassword().length() >= 4)
				{
                    if(user.getPassword().equals(passwordConfirmation))
					    validationReturn.setValid(true);
                    else {
                        validationReturn.setValid(false);
                        validationReturn.setMessage(messageMethods.passwordDoesntMatch);
                    }
				}
				else
				{
					validationReturn.setValid(false);
					validationReturn.setMessage(messageMethods.typeValidPassword);	
				}						
			}
			else
			{
				validationReturn.setValid(false);
				validationReturn.setMessage(messageMethods.typePassword);
			}
		}
		else
		{
			validationReturn.setValid(false);
			validationReturn.setMessage(messageMethods.typeEmail);						
		}
	}
	else
	{
		validationReturn.setValid(false);				
		validationReturn.setMessage(messageMethods.typeLastname);
	}
}
else
{
	validationReturn.setValid(false);
	validationReturn.setMessage(messageMethods.typeName);
}

return validationReturn;
}

	/**
	 * Order of checks: name, station, then each rain data source in turn (Trellis, Metos, Davis,
	 * Onset), then soil type, then irrigation type.
	 */
	public ValidationReturn validateField(Field field) {
		if (field.getName() != null
				&& !field.getName().trim().isEmpty()) {
			// getAdditionalRainDataSource is dereferenced for any field with a station, so it must
			// not be null at this point.
			if (field.getStation() != null) {
				// an enabled rain data source needs a selected sensor
				if (field.getAdditionalRainDataSource().getTrellis() == true
						&& (field.getAdditionalRainDataSource().getTrellis() == false
                        || field.getTrellisSensor() == null)) {
                    validationReturn.setValid(false);
                    validationReturn.setMessage(messageMethods.pleaseSelectTrellisSensorMessage);
                }
                else if(field.getAdditionalRainDataSource().getMetos() == true
                        && (field.getAdditionalRainDataSource().getMetos() == false
                        || field.getMetosSensor() == null)) {
                    validationReturn.setValid(false);
                    validationReturn.setMessage(messageMethods.pleaseSelectMetosSensorMessage);
                }
                else if(field.getAdditionalRainDataSource().getDavis() == true
                        && (field.getAdditionalRainDataSource().getDavis() == false
                        || field.getDavisSensor() == null)) {
                    validationReturn.setValid(false);
                    validationReturn.setMessage(messageMethods.pleaseSelectDavisSensorMessage);
                }
                else if(field.getAdditionalRainDataSource().getOnset() == true
                        && (field.getAdditionalRainDataSource().getOnset() == false
                        || field.getOnSetSensor() == null)) {
                    validationReturn.setValid(false);
                    validationReturn.setMessage(messageMethods.pleaseSelectOnSetSensorMessage);
                }
				else {
					// Reached only when no enabled rain source lacks its sensor; soil type is
					// checked before irrigation type, so a field missing both reports soil type.
					if (field.getSoilType() != null) {
						if (field.getIrrigationType() != null) {
							validationReturn.setValid(true);
						} else {
							validationReturn.setValid(false);
							validationReturn.setMessage(messageMethods.pleaseSelectIrrTypeMessage);
						}
					}
					else {
						validationReturn.setValid(false);
						validationReturn.setMessage(messageMethods.pleaseSelectSoilTypeMessage);
					}
				}
			}
			else {
				validationReturn.setValid(false);
				validationReturn.setMessage(messageMethods.pleaseSelectStationMessage);
			}

		}
		else {
			validationReturn.setValid(false);
			validationReturn.setMessage(messageMethods.typeFieldName);
		}
		return validationReturn;
}

	/**
	 * Email must be non-blank and match the format; the password only needs to be non-empty, so
	 * spaces alone are accepted.
	 */
	public ValidationReturn validateLogin(User user) {
		if (user.getEmail() != null
				&& !user.getEmail().trim().isEmpty()) {

			validationReturn = validateEmail(user.getEmail());

			if (validationReturn.getValid() == false) {
				return validationReturn;
			}
			if (user.getPassword() != null
					&& !user.getPassword().isEmpty())
				validationReturn.setValid(true);
			else {
				validationReturn.setValid(false);
				validationReturn.setMessage(messageMethods.typePassword);
			}
		} else {
			validationReturn.setValid(false);
			validationReturn.setMessage(messageMethods.typeEmail);
		}
		return validationReturn;
	}

	/**
	 * Trellis credentials only have to be non-blank; unlike validateLogin, no email format check
	 * is applied.
	 */
	public ValidationReturn validateLoginTrellis(User user) {
		if (user.getTrellisEmail() != null && user.getTrellisEmail().length() > 0
				&& !user.getTrellisEmail().trim().isEmpty()) {

			if (user.getTrellisPassword() != null && user.getTrellisPassword().length() > 0
					&& !user.getTrellisPassword().trim().isEmpty())
				validationReturn.setValid(true);
			else {
				validationReturn.setValid(false);
				validationReturn.setMessage(messageMethods.typePasswordTrellis);
			}
		} else {
			validationReturn.setValid(false);
			validationReturn.setMessage(messageMethods.typeEmailTrellis);
		}
		return validationReturn;
	}

    /**
     * Same presence rule for the Davis key and secret, with messages read from string resources
     * through the context.
     */
    public ValidationReturn validateDavisLogin(User user) {
        if (user.getDavisApiKey() != null
                && !user.getDavisApiKey().trim().isEmpty()) {
            if (user.getDavisApiSecret() != null
                    && !user.getDavisApiSecret().trim().isEmpty())
                validationReturn.setValid(true);
            else {
                validationReturn.setValid(false);
                validationReturn.setMessage(mContext.getString(R.string.type_davis_api_secret));
            }
        } else {
            validationReturn.setValid(false);
            validationReturn.setMessage(mContext.getString(R.string.type_davis_api_key));
        }
        return validationReturn;
    }

	/**
	 * The email must be non-null, since the matcher is built on it directly; callers here check
	 * for null first.
	 */
	public ValidationReturn validateEmail(String email) {

		// Local part of allowed characters, then either a bracketed group of four 1-3 digit
		// numbers (digit counts only, so 999 passes) or dot-separated labels ending in a label of
		// at least two letters; a domain ending in a one-letter label fails.
		Pattern EMAIL_ADDRESS_PATTERN = Pattern
				.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");

		Matcher matcher = EMAIL_ADDRESS_PATTERN.matcher(email);

		validationReturn.setValid(matcher.matches());
		// The format message is set even when the address matches, so callers must read getValid
		// before the message.
		validationReturn.setMessage(messageMethods.typeValidEmail);
		return validationReturn;
	}

	/**
	 * Order of checks: client id, client secret, user id, logger id, timezone; each text value
	 * must be non-blank after trimming.
	 */
	public ValidationReturn validateOnSetData(User user) {
		if (user.getOnSetClientId() != null
				&& !user.getOnSetClientId().trim().isEmpty()) {
			if (user.getOnSetClientSecret() != null
					&& !user.getOnSetClientSecret().trim().isEmpty()) {
				if (user.getOnSetUserId() != null
						&& !user.getOnSetUserId().trim().isEmpty()) {
					if (user.getOnSetLoggerId() != null
							&& !user.getOnSetLoggerId().trim().isEmpty()) {
						// The timezone passes with any non-empty zone id; this one is not trimmed.
						if (user.getOnSetTimezone() != null
								&& !user.getOnSetTimezone().getZoneId().isEmpty())
							validationReturn.setValid(true);
						else {
							validationReturn.setValid(false);
							validationReturn.setMessage(mContext.getString(R.string.please_select_a_timezone));
						}
					} else {
						validationReturn.setValid(false);
						validationReturn.setMessage(mContext.getString(R.string.type_onset_logger_id));
					}
				} else {
					validationReturn.setValid(false);
					validationReturn.setMessage(mContext.getString(R.string.type_onset_user_id));
				}
			} else {
				validationReturn.setValid(false);
				validationReturn.setMessage(mContext.getString(R.string.type_onset_client_secret));
			}
		} else {
			validationReturn.setValid(false);
			validationReturn.setMessage(mContext.getString(R.string.type_onset_client_id));
		}
		return validationReturn;
	}
}
