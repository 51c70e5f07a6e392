/*
 * Stand-in for the native USB library "ousb" (libousb.so), which these machines lack along with any USB logger.
 * Each native of RalreVan.MacUSBDriver and RalreVan.OnsetSystem hands its call on to the static method of the same
 * name and signature in ousb.UsbLoggerStandIn (stubs/ousb/), which plays the devices from its own state; runLoop also
 * hands on the OnsetSystem it runs for, which the run loop reports plugged devices to.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o target/native/libousb.so stubs/native/ousb.c
 */
#include <jni.h>

static jclass standIn(JNIEnv *env, const char *name, const char *sig, jmethodID *method)
{
	jclass c = (*env)->FindClass(env, "ousb/UsbLoggerStandIn");
	*method = (c != NULL) ? (*env)->GetStaticMethodID(env, c, name, sig) : NULL;
	return c;
}

/* one export: the Java class of the native, the JNI call kind, the return type, the name, the signature, the parameters */
#define FWD(cls, kind, type, name, sig, params, ...) \
JNIEXPORT type JNICALL Java_RalreVan_##cls##_##name params \
{ \
	jmethodID m; \
	jclass k = standIn(env, #name, sig, &m); \
	return (m != NULL) ? (*env)->CallStatic##kind##Method(env, k, m, ##__VA_ARGS__) : (type) 0; \
}
#define FWDV(name, sig, params, ...) \
JNIEXPORT void JNICALL Java_RalreVan_MacUSBDriver_##name params \
{ \
	jmethodID m; \
	jclass k = standIn(env, #name, sig, &m); \
	if (m != NULL) (*env)->CallStaticVoidMethod(env, k, m, ##__VA_ARGS__); \
}
#define ARGS(...) (JNIEnv *env, jobject self, ##__VA_ARGS__)
#define STR(name) FWD(MacUSBDriver, Object, jstring, name, "(S)Ljava/lang/String;", ARGS(jshort i), i)
#define INT(name) FWD(MacUSBDriver, Int, jint, name, "(S)I", ARGS(jshort i), i)
#define SHORT(name) FWD(MacUSBDriver, Short, jshort, name, "(I)S", ARGS(jint h), h)
#define CMD(name, t, s) FWD(MacUSBDriver, Int, jint, name, "(I[B[B" s ")I", ARGS(jint h, jbyteArray c, jbyteArray r, t n), h, c, r, n)
#define LOOP(name) FWD(OnsetSystem, Short, jshort, name, "()S", ARGS())

FWD(MacUSBDriver, Short, jshort, init, "(I[B)S", ARGS(jint level, jbyteArray path), level, path)
FWDV(resetLogLevel, "(I)V", ARGS(jint level), level)
FWDV(beginTransaction, "()V", ARGS())
FWDV(endTransaction, "()V", ARGS())
FWD(MacUSBDriver, Int, jint, getDeviceCount, "()I", ARGS())
FWD(MacUSBDriver, Short, jshort, findDeviceWithLocationID, "(I)S", ARGS(jint id), id)
STR(getDescription) STR(getSerialNumber) STR(getVendorNumber) STR(getVendorName) STR(getModelNumber)
INT(getVersionNumber) INT(getPID) INT(getLocationID)
SHORT(open) SHORT(close) SHORT(isOpen)
CMD(executeCommand, jshort, "S") CMD(executeCommand2, jshort, "S") CMD(executeCommand5, jshort, "S") CMD(executeCommand3, jint, "I")
FWD(MacUSBDriver, Int, jint, getRawBytes, "([B)I", ARGS(jbyteArray b), b)
FWD(OnsetSystem, Short, jshort, runLoop, "(LRalreVan/OnsetSystem;)S", ARGS(), self)
LOOP(killRunLoop) LOOP(release)
