/*
 * Subclasses FirebaseInstanceIdService without adding or overriding anything.
 */
package in.netcore.smartechfcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService
{}
