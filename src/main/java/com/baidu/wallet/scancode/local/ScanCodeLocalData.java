/*
 * Stores and reads the scan-to-pay state in a per-account preferences file, named by the account's
 * file prefix plus "o2o_service.preferences". The file holds the pay type info as Base64 JSON, the
 * selected pay type index, the "more card" flag, a server time offset and the OTP key.
 * generateScanCode decrypts the stored key into nine '|'-separated fields. It derives a time-based
 * OTP from the key, then prefixes "31" and the current pay type index to give the scan code. The
 * key must first be stored by saveOtpKey, and the pay type info by savePayTypeInfo, so the index
 * is set.
 */
package com.baidu.wallet.scancode.local;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pay.SafePay;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.JsonUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.SharedPreferencesUtils;
import com.baidu.wallet.core.utils.support.Base64;
import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;
import com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo;
import com.baidu.wallet.scancode.datamodel.GetOTPKeyAndBfbIdResponse;
import com.baidu.wallet.scancode.datamodel.GetPayTypeInfoResponse;
import com.baidu.wallet.scancode.otp.OtpCipher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;

public final class ScanCodeLocalData {
	/**
	 * Returns the 1-based position of the selected pay type: 1 is the balance,
	 * the easypay cards follow; 0 when there is no pay info.
	 */
	public static int getSelectedPayIndex(O2OPayStyleInfo pay) {
		int index = 0;
		if (pay == null) {
			return index;
		}
		O2OBankInfo[] easyPay = pay.easypay;
		O2OPayStyleInfo.BalanceInfo balancePay = pay.balance;
		// Balance takes position 1. If the balance is not both enabled and selected, the cards are
		// counted after it. For example, with cards [A unselected, B selected and enabled], A
		// raises the index to 2 and B to 3, so the result is 3.
		index++;
		if (balancePay == null
				|| !"1".equalsIgnoreCase(balancePay.enabled)
				|| !"1".equalsIgnoreCase(balancePay.selected)) {
			if (easyPay != null) {
				for (O2OBankInfo easyPayBank : easyPay) {
					// A null entry still uses up a position.
					if (easyPayBank == null) {
						index++;
						continue;
					}
					if ("1".equalsIgnoreCase(easyPayBank.selected)
							&& "1".equalsIgnoreCase(easyPayBank.enabled)) {
						index++;
						break;
					}
					index++;
				}
			}
		}
		// When no card is enabled and selected, the loop runs to the end, so the result is 1 plus
		// the number of entries.
		return index;
	}
    
	public static GetPayTypeInfoResponse getPayTypeInfo(Context activity) {
		String sharePaytypeInfo = (String) SharedPreferencesUtils.getParam(
				activity,
				AccountManager.getInstance(activity).getFileNamePrefix()
                + "o2o_service.preferences", "key_pay_type_info_new",
				defaultString);
		if (!TextUtils.isEmpty(sharePaytypeInfo)) {
			try {
				// If decoding throws, the raw stored text is passed on to the JSON parse
				// unchanged.
				byte[] byteArray = Base64.decode(sharePaytypeInfo.getBytes());
				if (byteArray != null) {
					sharePaytypeInfo = new String(byteArray);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(sharePaytypeInfo)) {
			try {
				// A parse failure falls through to return null, as does an empty stored value.
				return (GetPayTypeInfoResponse) JsonUtils.fromJson(sharePaytypeInfo,
						GetPayTypeInfoResponse.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Empty default for string reads, so a missing key reads as "" and not null.
	 */
	private static String defaultString = "";
	
	// The decrypted key has 9 '|'-separated fields; this returns field 2.
	private static String getTokenSegmentTwo(String key, Context activity) {
		String decryptToken;
		String secondSect = "";
		if (!TextUtils.isEmpty(key)) {
			decryptToken = OtpCipher.decryptToken(key, activity);
			if (!TextUtils.isEmpty(decryptToken)) {
				String[] sects = decryptToken.split("\\|");
				// Any decrypted key without exactly nine fields yields "".
				if (sects != null && sects.length == 9) {
					secondSect = sects[2];
				}
			}
		}
		return secondSect;
	}
	
	// Field 7 of the decrypted key, used as the OTP time step.
	private static int getTokenIntSegment(String key, Context activity) {
		String decryptToken;
		int intSegment = 0;
		if (!TextUtils.isEmpty(key)) {
			decryptToken = OtpCipher.decryptToken(key, activity);
			if (!TextUtils.isEmpty(decryptToken)) {
				String[] sects = decryptToken.split("\\|");
				if (sects == null || sects.length != 9) {
					return intSegment;
				}
				try {
					// A non-numeric field, or a key that is absent or malformed, leaves the step
					// at 0.
					intSegment = Integer.parseInt(sects[7]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return intSegment;
	}
	
	public static boolean isOtpKeyEmpty(Context activity) {
		String keyOtpkey = "";
		keyOtpkey = (String) SharedPreferencesUtils.getParam(
				activity,
				AccountManager.getInstance(activity).getFileNamePrefix()
                + "o2o_service.preferences", "key_otp_key",
				defaultString);
		// True after clearOtpKey, which writes "".
		return TextUtils.isEmpty(keyOtpkey);
	}
	
	public static String getMoreCard(Context activity) {
		// Defaults to "1", the same value saveMoreCard writes for an empty input.
		return (String) SharedPreferencesUtils.getParam(
				activity,
				AccountManager.getInstance(activity).getFileNamePrefix()
                + "o2o_service.preferences", "more_card",
				"1");
	}
	
	public static Integer getCurrentPayTypeIndex(Context activity) {
		// The cached static value serves as the default and is overwritten by whatever is stored.
		currentPayTypeIndex = (Integer) SharedPreferencesUtils.getParam(
				activity,
				AccountManager.getInstance(activity).getFileNamePrefix()
                + "o2o_service.preferences", "key_current_index_of_pay_type",
				currentPayTypeIndex);
		return currentPayTypeIndex;
	}
	
	/**
	 * Builds the 18 character scan code from the stored OTP key, or returns ""
	 * when the key is missing or invalid.
	 */
	public static String generateScanCode(Context activity) {
		String keyOtpkey = "";
		int intSegment = 0;
		String childToken = "";
		String tokenSegmentTwo = "";
		String payType = "";
		keyOtpkey = (String) SharedPreferencesUtils.getParam(
				activity,
				AccountManager.getInstance(activity).getFileNamePrefix()
                + "o2o_service.preferences", "key_otp_key",
				defaultString);
		// Field 7 is the time step. This call decrypts the key on its own, and the next line
		// decrypts it again.
		intSegment = getTokenIntSegment(keyOtpkey, activity);

		String token = OtpCipher.decryptToken(keyOtpkey, activity);

		if (token != null && !TextUtils.isEmpty(token)) {
			String[] sects = token.split("\\|");
			if (sects != null && sects.length == 9) {
				// Field 0 must be the literal marker, or no OTP is made and the method returns "".
				if (!TextUtils.isEmpty(sects[0])
						&& TextUtils.equals(sects[0], "walletotp")) {
					// Field 3 of the decrypted key is the OTP secret passed to the generator.
					childToken = OtpCipher.generateOtp(activity, intSegment,
							token.split("\\|")[3]);
				}
			}
		}
		if (!TextUtils.isEmpty(childToken)) {

			tokenSegmentTwo = getTokenSegmentTwo(keyOtpkey, activity);
			payType = "" + getCurrentPayTypeIndex(activity);
			// Layout is "31", then the pay type index, then the mapped OTP with field 2 appended.
			// With a one-digit index, the mapped part must be 15 characters to pass the length
			// check.
			token = "31" + payType
					+ SafePay.getInstance().mapScancode(childToken + tokenSegmentTwo);
			// Any other length is discarded and "" is returned.
			if (!TextUtils.isEmpty(token) && token.length() == 18) {
				LogUtil.i("ScanCodeLocalDataManager",
						"生成合法支付码" + " currentTime :"
								+ Calendar.getInstance(TimeZone.getTimeZone("GMT"))
								+ " syntime:" + getLaterServerTime(activity));

				return token;
			}
		}
		return "";
	}
	
	public static String getPayCode(Context activity) {
		GetPayTypeInfoResponse payInfo = getPayTypeInfo(activity);
		return payInfo != null ? payInfo.pay_code : "";
	}
	
	public static void clearOtpKey(Context activity) {
		SharedPreferencesUtils.setParam(activity, AccountManager
				.getInstance(activity).getFileNamePrefix()
                + "o2o_service.preferences",
				"key_otp_key", "");
	}
	
	public static void savePayTypeInfo(GetPayTypeInfoResponse paytypeInfo, Context activity) {
		// The more-card flag and the selected index are stored before the info itself. A null
		// argument fails here on the field access.
		saveMoreCard(paytypeInfo.more_card, activity);
		setCurrentPayTypeIndex(getSelectedPayIndex(paytypeInfo.pay), activity);
		String sharePaytypeInfo = JsonUtils.toJson(paytypeInfo);
		if (TextUtils.isEmpty(sharePaytypeInfo)) {
			sharePaytypeInfo = defaultString;
		}
		if (!TextUtils.isEmpty(sharePaytypeInfo)) {
			// Base64 wraps the JSON, which getPayTypeInfo reverses before parsing.
			sharePaytypeInfo = Base64
					.encodeBytes(sharePaytypeInfo.getBytes());
		}
		SharedPreferencesUtils.setParam(
				activity,
				AccountManager.getInstance(activity).getFileNamePrefix()
                + "o2o_service.preferences", "key_pay_type_info_new",
				sharePaytypeInfo);
	}
	
	public static void saveMoreCard(String moreCard, Context activity) {
		if (TextUtils.isEmpty(moreCard)) {
			moreCard = "1";
		}
		SharedPreferencesUtils.setParam(
				activity,
				AccountManager.getInstance(activity).getFileNamePrefix()
                + "o2o_service.preferences", "more_card", moreCard);
	}
	
	public static boolean isWalletOtp(String info) {
		boolean isWalletOtp = false;
		String decryptInfo = "";
		if (!TextUtils.isEmpty(info)) {
			// Uses the SafePay cipher, as applied to server data in saveOtpKey, not the OtpCipher
			// used for the stored key.
			decryptInfo = SafePay.getInstance().decrypt(info);
			if ((decryptInfo != null) && !TextUtils.isEmpty(decryptInfo)) {
				String[] sections = decryptInfo.split("\\|");
				if (sections != null && sections.length == 9) {
					if (!TextUtils.isEmpty(sections[0])
							&& TextUtils.equals(sections[0], "walletotp")) {
						isWalletOtp = true;
					}
				}
			}
		}
		return isWalletOtp;
	}
	
	public static void saveOtpKey(GetOTPKeyAndBfbIdResponse paytypeInfo, Context activity) {
		String keyOtpInfo = "";
		if (paytypeInfo != null
				&& !TextUtils.isEmpty((paytypeInfo.token_info))) {
			keyOtpInfo = paytypeInfo.token_info;
		}
		// The server's token is decrypted, then re-encrypted with OtpCipher so that decryptToken
		// can read it back.
		keyOtpInfo = SafePay.getInstance().decrypt(keyOtpInfo);
		keyOtpInfo = OtpCipher.encryptToken(keyOtpInfo, activity);
		
		LogUtil.i("ScanCodeLocalDataManager", "savedbfb");
		
		SharedPreferencesUtils.setParam(activity, AccountManager
				.getInstance(activity).getFileNamePrefix()
                + "o2o_service.preferences",
				"key_otp_key", keyOtpInfo);
	}

	public static void setLaterServerTime(Context context, long syncTime) {
		// Stored in seconds. TimeBasedOtpToken subtracts it from the current GMT epoch second
		// before dividing by the time step.
		SharedPreferencesUtils.setParam(context, AccountManager
				.getInstance(context).getFileNamePrefix()
                + "o2o_service.preferences",
				"key_later_server_time", syncTime);
	}
	
	public static void setCurrentPayTypeIndex(int index, Context activity) {
		// Updates the cache as well as the stored value, so getCurrentPayTypeIndex sees it even
		// before a read.
		currentPayTypeIndex = index;
		SharedPreferencesUtils.setParam(
				activity,
				AccountManager.getInstance(activity).getFileNamePrefix()
                + "o2o_service.preferences", "key_current_index_of_pay_type",
				currentPayTypeIndex);
	}
	
	/**
	 * In-memory copy of the selected index, used as the fallback default on reads.
	 */
	private static int currentPayTypeIndex = 0;
	
	public static long getLaterServerTime(Context activity) {
		return (Long) SharedPreferencesUtils.getParam(
				activity,
				AccountManager.getInstance(activity).getFileNamePrefix()
                + "o2o_service.preferences", "key_later_server_time",
				(long) 0);
	}
	
    // index is 1-based: 1 is the balance, the easypay cards follow.
    public static O2OBankInfo getPayBankInfo(int index, Context ctx) {
        O2OBankInfo betweenPayInfo = null;
        
        GetPayTypeInfoResponse payResp = getPayTypeInfo(ctx);
        
        // An index of 0, as getSelectedPayIndex returns for null pay info, gives null.
        if (null != payResp && null != payResp.pay && index > 0) {
            List<O2OBankInfo> bankList = new ArrayList<O2OBankInfo>();
            O2OBankInfo payInfo = new O2OBankInfo();
            if (payResp.pay.balance != null) {
                payInfo.enabled = payResp.pay.balance.enabled;
                payInfo.display_name = payResp.pay.balance.display_name;
                payInfo.selected = payResp.pay.balance.selected;
            }
            // A balance entry is always placed first, with pay type "1", even when the response
            // has no balance. Its enabled, name and selected fields then stay unset.
            payInfo.isBankCard = false;
            payInfo.pay_type = "1";
            if (payInfo != null) {
                bankList.add(payInfo);
            }

            O2OBankInfo[] EasyPayList = payResp.pay.easypay;
            if (EasyPayList != null && EasyPayList.length > 0) {
                for (O2OBankInfo easyPayInfo : EasyPayList) {
                    if (easyPayInfo != null) {
                        bankList.add(easyPayInfo);
                    }
                }
            }
            
            // The index is converted from 1-based. It must not exceed the list size, which counts
            // the balance plus the non-null cards.
            betweenPayInfo = bankList.get(index - 1);
        }
        
        return betweenPayInfo;
    }
}
