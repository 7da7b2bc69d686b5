package nl.elteren

import androidx.appcompat.app.AppCompatActivity
import com.greysonparrelli.permiso.PermisoActivity

/**
 * Get permissions. The activity must derive from PermisoActivity.
 * @param permissions the permission(s) to get
 * @param permissionGranted resulting permission status
 * @param rationaleTitle optional title for rationale, use raw text, not resources
 * @param rationaleMessage optional message for rationale, use raw text, not resources
 * @param buttonText optional text for button, use raw text, not resources
 */
fun AppCompatActivity.grantMe(permissions: Array<String>,
            permissionGranted: (granted: Boolean) -> Unit,
            rationaleTitle: String?=null,
            rationaleMessage: String?=null,
            buttonText: String?=null)
{
    // Checked before any request starts. A wrong base class fails with IllegalArgumentException,
    // and permissionGranted is never called.
    if(this !is PermisoActivity) {
        throw IllegalArgumentException("Activity must derive from PermisoActivity")
    }
    // Hands off to the deprecated call, which still does the work.
    Permission.request(permissions,
        permissionGranted,
        rationaleTitle,
        rationaleMessage,
        buttonText)
}
