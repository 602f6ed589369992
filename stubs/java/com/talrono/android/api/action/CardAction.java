// Stand-in for the payment gateway client's com.talrono.android.api.action.CardAction: the device's
// own PIN and saved-card store. It does that work for real, in SharedPreferences: the PIN is kept
// as a salted hash, the saved cards as one list encrypted with a key made from the PIN, so the
// cards open only with it. A wrong PIN is counted; the third wrong one in a row wipes the store.
package com.talrono.android.api.action;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.CardDetails;
import com.talrono.android.api.exception.PinDestroyedException;
import com.talrono.android.api.exception.PinEmptyException;
import com.talrono.android.api.exception.PinWrongException;

public class CardAction {

	private static final String PREFS = "JudoSecurePrefs";
	private static final int MAX_ATTEMPTS = 3;

	private static final CardAction instance = new CardAction();

	// The store's preferences, opened once and dropped by resetSecurePrefs.
	private SharedPreferences prefs;

	public static CardAction getInstance() {
		return instance;
	}

	private synchronized SharedPreferences prefs(Context context) {
		if (prefs == null) prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return prefs;
	}

	public synchronized void resetSecurePrefs() {
		prefs = null;
	}

	public synchronized boolean hasPin(Context context) {
		return prefs(context).contains("pin");
	}

	// A new PIN cannot open cards saved under another one, so any such cards go with the old PIN.
	public synchronized void setPin(Context context, CharSequence pin) throws PinWrongException, PinEmptyException, PinDestroyedException {
		if (BaseData.isBlank(pin)) throw new PinEmptyException();
		removeAllEncryptedData(context);
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		prefs(context).edit()
				.putString("salt", Base64.encodeToString(salt, Base64.NO_WRAP))
				.putString("pin", Base64.encodeToString(hash(salt, "pin:", pin), Base64.NO_WRAP))
				.commit();
	}

	public synchronized void checkPin(Context context, CharSequence pin) throws PinWrongException, PinEmptyException, PinDestroyedException {
		SharedPreferences p = prefs(context);
		if (BaseData.isBlank(pin) || !p.contains("pin")) throw new PinEmptyException();
		byte[] stored = Base64.decode(p.getString("pin", ""), Base64.NO_WRAP);
		if (Arrays.equals(stored, hash(salt(context), "pin:", pin))) {
			p.edit().remove("attempts").commit();
			return;
		}
		int attempts = p.getInt("attempts", 0) + 1;
		if (attempts >= MAX_ATTEMPTS) {
			removeAllEncryptedData(context);
			throw new PinDestroyedException(attempts);
		}
		p.edit().putInt("attempts", attempts).commit();
		throw new PinWrongException(MAX_ATTEMPTS - attempts);
	}

	// The PIN, the saved cards, the default card and the count of wrong PINs.
	public synchronized void removeAllEncryptedData(Context context) {
		prefs(context).edit().clear().commit();
	}

	public void listCards(Context context, String pin, Callback<List<CardDetails>> callback) {
		try {
			callback.success(readCards(context, pin));
		} catch (Exception e) {
			callback.error(e);
		}
	}

	// A card saved again (same token) replaces its old copy; the first card saved becomes the default.
	public synchronized void saveCard(Context context, CardDetails card, String pin) throws Exception {
		List<CardDetails> cards = readCards(context, pin);
		for (Iterator<CardDetails> i = cards.iterator(); i.hasNext();) {
			if (i.next().getCardToken().equals(card.getCardToken())) i.remove();
		}
		cards.add(card);
		writeCards(context, pin, cards);
		if (getDefaultCardLast4(context) == null) setDefaultCardLast4(context, card.getCardLastFour());
	}

	public synchronized CardDetails getCard(Context context, String last4, String pin) throws Exception {
		for (CardDetails card : readCards(context, pin)) {
			if (card.getCardLastFour().equals(last4)) return card;
		}
		return null;
	}

	public synchronized CardDetails getDefaultCard(Context context, String pin) throws Exception {
		String last4 = getDefaultCardLast4(context);
		return last4 == null ? null : getCard(context, last4, pin);
	}

	public synchronized String getDefaultCardLast4(Context context) {
		return prefs(context).getString("defaultCard", null);
	}

	public synchronized void setDefaultCardLast4(Context context, String last4) {
		prefs(context).edit().putString("defaultCard", last4).commit();
	}

	public synchronized void deleteCard(Context context, String last4, String pin) {
		try {
			List<CardDetails> cards = readCards(context, pin);
			for (Iterator<CardDetails> i = cards.iterator(); i.hasNext();) {
				if (i.next().getCardLastFour().equals(last4)) i.remove();
			}
			writeCards(context, pin, cards);
			if (last4.equals(getDefaultCardLast4(context))) {
				setDefaultCardLast4(context, cards.isEmpty() ? null : cards.get(0).getCardLastFour());
			}
		} catch (Exception e) {
			Log.e(BaseData.TAG, "Could not delete card ***" + last4, e);
		}
	}

	// Every read of the cards checks the PIN first, so a wrong one is counted here too.
	private synchronized List<CardDetails> readCards(Context context, String pin) throws Exception {
		checkPin(context, pin);
		List<CardDetails> cards = new ArrayList<CardDetails>();
		String stored = prefs(context).getString("cards", null);
		if (stored != null) {
			byte[] data = Base64.decode(stored, Base64.NO_WRAP);
			Cipher cipher = cipher(Cipher.DECRYPT_MODE, context, pin, Arrays.copyOf(data, 16));
			String json = new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
			cards.addAll(Arrays.asList(new Gson().fromJson(json, CardDetails[].class)));
		}
		return cards;
	}

	private synchronized void writeCards(Context context, String pin, List<CardDetails> cards) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = cipher(Cipher.ENCRYPT_MODE, context, pin, iv);
		byte[] sealed = cipher.doFinal(new Gson().toJson(cards.toArray(new CardDetails[cards.size()])).getBytes("UTF-8"));
		byte[] data = new byte[16 + sealed.length];
		System.arraycopy(iv, 0, data, 0, 16);
		System.arraycopy(sealed, 0, data, 16, sealed.length);
		prefs(context).edit().putString("cards", Base64.encodeToString(data, Base64.NO_WRAP)).commit();
	}

	private Cipher cipher(int mode, Context context, String pin, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash(salt(context), "key:", pin), 16), "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	private byte[] salt(Context context) {
		return Base64.decode(prefs(context).getString("salt", ""), Base64.NO_WRAP);
	}

	private static byte[] hash(byte[] salt, String use, CharSequence pin) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(salt);
			digest.update((use + pin).getBytes("UTF-8"));
			return digest.digest();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
