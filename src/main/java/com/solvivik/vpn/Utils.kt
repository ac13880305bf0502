/*
 * Helpers shared across the app: AES string encryption and decryption, SHA-512 hashing, a random
 * API base URL, Glide image loading, alert dialogs, Firebase Analytics events, share and browser
 * intents, and a network check. The functions hold no state of their own. getBaseUrlAndSendRequest
 * writes DataManager.baseUrl and showAdvertAlert reads DataManager.banner, so both depend on that
 * shared object.
 */
package com.solvivik.vpn

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.data.model.Country

import java.security.MessageDigest

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.random.Random

/**
 * Runs AES in CBC mode with PKCS5 padding, taking the key and IV from the constants below. The
 * result is Base64 in DEFAULT mode, so long outputs contain line breaks. decrypt must use the same
 * key, IV and mode to reverse it.
 */
fun String.encrypt(): String {
    val iv = IvParameterSpec(SECRET_IV.toByteArray())
    val keySpec = SecretKeySpec(SECRET_KEY.toByteArray(), "AES")

    val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
    cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv)
    val encrypted = cipher.doFinal(this.toByteArray())
    val encoded = Base64.encode(encrypted, Base64.DEFAULT)
    return String(encoded)
}

/**
 * Reverses encrypt: Base64-decodes, then runs AES/CBC with the same key and IV. Malformed Base64
 * or a wrong key makes this throw, and callers must handle that.
 */
fun String.decrypt(): String {
    val msg = Base64.decode(this, Base64.DEFAULT)

    val iv = IvParameterSpec(SECRET_IV.toByteArray())
    val keySpec = SecretKeySpec(SECRET_KEY.toByteArray(), "AES")

    val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
    cipher.init(Cipher.DECRYPT_MODE, keySpec, iv)
    val decrypted = cipher.doFinal(msg)

    return String(decrypted)
}

fun shareApp(context: Context) {
    val sendIntent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(
            Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.packageName
        )
        type = "text/plain"
    }
    context.startActivity(sendIntent)
}

fun getBaseUrlAndSendRequest(unit: () -> Unit) {
    // Random alphanumeric subdomain of 5 to 15 characters
    val charPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
    // Picks a length from 5 to 15 inclusive, then draws that many characters from the 62-symbol
    // pool.
    val base = (1..(5..15).random(Random))
        .map { Random.nextInt(0, charPool.size) }
        .map(charPool::get)
        .joinToString("")

    // Set before the callback runs, so the request made inside unit uses this fresh host.
    DataManager.baseUrl = "https://${base}.api-host.example/"

    unit.invoke()
}

/**
 * Returns the Base64 (no line wrap) of the lowercase hex SHA-512 text, not of the raw digest: 128
 * hex characters become 172 Base64 characters. Returns null if anything throws.
 */
fun getEncrypt(target: String): String? {
    var result: String?
    try {
        result = Base64.encodeToString(sha512(target).toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    } catch (e: Exception) {
        result = null
    }

    return result
}

private fun sha512(input: String): String {
    val bytes = MessageDigest.getInstance("SHA-512").digest(input.toByteArray(Charsets.UTF_8))
    // Adding 0x100 forces three hex digits and substring(1) keeps the last two, giving a leading
    // zero. For example, byte 0x0A gives 266, then "10a", then "0a". Byte -1 gives 511, then
    // "1ff", then "ff".
    return bytes.joinToString("") {
        ((it.toInt() and 0xFF) + 0x100).toString(16).substring(1)
    }
}

/**
 * A null path loads nothing and leaves the view unchanged. Any exception from Glide is swallowed.
 * The default corner radius of 360 rounds small images into circles.
 */
fun loadImageCorners(path: String?, imageView: ImageView, corner: Int = 360, placeholder: Int = R.mipmap.ic_launcher_round) {
    if (path != null) {
        try {
            val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(corner))

            GlideApp.with(imageView.context)
                .load(path)
                .placeholder(placeholder)
                .apply(options)
                .into(imageView)
        } catch (e: Exception) {
        }
    }
}

fun loadImage(path: String?, imageView: ImageView?, placeholder: Int = R.drawable.logo) {
    // Does nothing if the view or its context is null. A null path is loaded as an empty string,
    // so the placeholder is what shows.
    imageView?.context?.let {
        GlideApp.with(it)
            .load(path ?: "")
            .placeholder(placeholder)
            .into(imageView)
    }
}

fun showErrorAlert(
    context: Context, message: String, title: Int, listener: DialogInterface.OnClickListener? = null, posStr: Int = R.string.update, negStr: Int = R.string.close
) {
    val alert = AlertDialog.Builder(context)
    alert.setTitle(title)
    alert.setMessage(message)
    // With no listener the dialog gets a single OK button. With a listener it gets posStr plus a
    // neutral button that only dismisses.
    alert.setPositiveButton(if (listener == null) R.string.ok else posStr, listener)
    if (listener != null) alert.setNeutralButton(negStr, null)
    val dlg = alert.create()
    // Buttons can be styled only after the dialog is shown, which is why this happens in the show
    // listener.
    dlg.setOnShowListener {
        ((it as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)).setTextColor(Color.BLACK);
        val neutral = (it.getButton(AlertDialog.BUTTON_NEUTRAL))
        neutral.setTextColor(Color.DKGRAY);
        neutral.typeface = Typeface.createFromAsset(context.assets, "sf_ui_text_light.otf")
    }
    dlg.show()
}

fun showAdvertAlert(context: Context) {
    // Without a banner in DataManager, no dialog appears.
    val banner = DataManager.banner ?: return

    val alert = AlertDialog.Builder(context)
    alert.setTitle(banner.title)
    alert.setMessage(banner.text)
    alert.setPositiveButton(banner.btnYes) { _, _ ->
        run {
            openBrowser(context, banner.url)
        }
    }
    alert.setNeutralButton(banner.btnNo, null)
    // The image view is inflated only for a non-blank image URL. Otherwise the dialog shows just
    // text.
    if (!banner.img.isNullOrBlank()) {
        val layout = LayoutInflater.from(context).inflate(R.layout.fragment_banner, null, false)
        alert.setView(layout)
        loadImage(banner.img, layout.findViewById(R.id.image) as ImageView)
    }
    val dlg = alert.create()
    dlg.setOnShowListener {
        ((it as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)).setTextColor(Color.BLACK)
        val neutral = (it.getButton(AlertDialog.BUTTON_NEUTRAL))
        neutral.setTextColor(Color.DKGRAY)
        neutral.typeface = Typeface.createFromAsset(context.assets, "sf_ui_text_light.otf")
    }
    dlg.show()
}

fun eventCountrySelect(context: Context, country: Country) {
    val bundle = Bundle()
    bundle.putString(
        FirebaseAnalytics.Param.ITEM_ID, country.idCountry.toString()
    )
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, country.name)
    FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
}

fun eventConnection(context: Context, connected: Boolean = false) {
    FirebaseAnalytics.getInstance(context).logEvent(if (connected) EVENT_CONNECTED else EVENT_DISCONNECTED, null)
}

fun sendEvent(context: Context, event: String, bundle: Bundle? = null) {
    FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
}

private const val SECRET_KEY = "PLACEHOLDER_KEY1"
private const val SECRET_IV = "PLACEHOLDER_IV01"

const val EVENT_SWITCH_THEME = "switch_theme"
const val EVENT_OPEN_SUBSCRIPTIONS = "open_subscriptions"
const val EVENT_BUY_SUBSCRIPTION = "buy_subscription"
const val EVENT_BUY_SUBSCRIPTION_START = "buy_subscription_start"

const val EVENT_CONNECTED = "connected"
const val EVENT_DISCONNECTED = "disconnected"

fun showToast(context: Context, textRes: String) {
    Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show()
}

fun openBrowser(context: Context?, url: String?) {
    try {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(url)
        context?.startActivity(browserIntent)
    } catch (e: Exception) {

    }
}

fun isNetworkAvailable(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    var result = false
    try {
        val net = connectivityManager.activeNetwork
        if (net != null) {
            val actNetwork = connectivityManager.getNetworkCapabilities(net)
            // True only when the active network uses cellular or Wi-Fi. Any other transport, a
            // missing network or a thrown error leaves the result false.
            result =
                actNetwork?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false || (actNetwork?.hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI
                ) ?: false)
        }
    } catch (e: NoSuchMethodError) {
    } catch (e: Exception) {
    }
    return result
}
