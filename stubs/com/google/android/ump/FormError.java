// Stand-in for the User Messaging Platform's FormError (user-messaging-platform): a type only.
package com.google.android.ump;

public class FormError {
}
