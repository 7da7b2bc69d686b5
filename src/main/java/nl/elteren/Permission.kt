package nl.elteren

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.greysonparrelli.permiso.Permiso

class Permission {
    companion object {
        /**
         * @param context
         * @param permission - Use the [Manifest.permission] class for this.
         * @return false if permission was not granted, true if granted
         */
        fun isGranted(context: Context, permission: String): Boolean {
            // Any result other than PERMISSION_GRANTED, denied included, gives false.
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Request permissions.
         * @deprecated Use AppCompatActivity.grantMe().
         * @param permissions the permission(s) to get
         * @param permissionGranted resulting permission status
         * @param rationaleTitle optional title for rationale, use raw text, not resources
         * @param rationaleMessage optional message for rationale, use raw text, not resources
         * @param buttonText optional text for button, use raw text, not resources
         */
        @Deprecated("Please use the extension method AppCompatActivity.grantMe()")
        @JvmStatic
        fun request(permissions: Array<String>,
                    permissionGranted: (granted: Boolean) -> Unit,
                    rationaleTitle: String?=null,
                    rationaleMessage: String?=null,
                    buttonText: String?=null)
        {
            // The shared Permiso instance handles the request. grantMe checks that the caller is a
            // PermisoActivity before it gets here.
            val permiso = Permiso.getInstance()
            permiso.requestPermissions(object : Permiso.IOnPermissionResult {
                override fun onPermissionResult(resultSet: Permiso.ResultSet) {
                    // One boolean covers the whole set, so a single denied permission reports
                    // false.
                    permissionGranted(resultSet.areAllPermissionsGranted())
                }

                override fun onRationaleRequested(callback: Permiso.IOnRationaleProvided, vararg permissions: String) {
                    // The dialog is shown only when both title and message are given. buttonText
                    // may stay null.
                    if(rationaleTitle != null && rationaleMessage != null) {
                        permiso.showRationaleInDialog(rationaleTitle, rationaleMessage, buttonText, callback)
                    } else {
                        // Without a title or message, the request goes on straight away with no
                        // explanation shown.
                        callback.onRationaleProvided()
                    }
                }
            }, *permissions)
        }
    }
}
