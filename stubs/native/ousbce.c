/*
 * Stand-in for the wireless receiver's native USB library "ousbce" (loaded by BrinoRia/USBDriver).
 * It drives no hardware: each native of BrinoRia.USBDriver hands its call to the static Java
 * method of the same name and arguments in the class named by the system property
 * "ousbce.standin" (default ousbce.ReceiverStandIn, in stubs/), which plays the receiver; the stand-in's
 * static native notifyOfDeviceChange raises the driver's device-change callback, as a replug does.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libousbce.so ousbce.c
 */
#include <jni.h>
#include <string.h>

static jclass g_standIn;
static jobject g_driver;	/* the USBDriver that called init: the device-change callbacks go to it */

/* The driver's device-change callback (USBDriver.notifyOfDeviceChange), raised by the stand-in */
static jint notifyOfDeviceChange(JNIEnv *env, jclass standIn, jint serial, jint event)
{
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, g_driver), "notifyOfDeviceChange", "(II)I");
	return (*env)->CallIntMethod(env, g_driver, m, serial, event);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	char name[256];
	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_8) != JNI_OK)
		return JNI_ERR;
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
		(*env)->NewStringUTF(env, "ousbce.standin"), (*env)->NewStringUTF(env, "ousbce.ReceiverStandIn"));
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	strncpy(name, chars, sizeof(name) - 1);
	name[sizeof(name) - 1] = 0;
	(*env)->ReleaseStringUTFChars(env, value, chars);
	for (char *p = name; *p; p++)
		if (*p == '.')
			*p = '/';
	jclass found = (*env)->FindClass(env, name);
	if (found == NULL)
		return JNI_ERR;		/* the stand-in class is missing: loading fails as without the library */
	g_standIn = (jclass) (*env)->NewGlobalRef(env, found);
	JNINativeMethod callback = { "notifyOfDeviceChange", "(II)I", (void *) notifyOfDeviceChange };
	(*env)->RegisterNatives(env, g_standIn, &callback, 1);
	return JNI_VERSION_1_8;
}

#define METHOD(name, sig) (*env)->GetStaticMethodID(env, g_standIn, #name, sig)
#define FORWARD(type, Type, name, sig, params, args) \
	JNIEXPORT type JNICALL Java_BrinoRia_USBDriver_##name(JNIEnv *env, jobject self params) \
	{ return (*env)->CallStatic##Type##Method(env, g_standIn, METHOD(name, sig) args); }
#define FORWARD_VOID(name, sig, params, args) \
	JNIEXPORT void JNICALL Java_BrinoRia_USBDriver_##name(JNIEnv *env, jobject self params) \
	{ (*env)->CallStaticVoidMethod(env, g_standIn, METHOD(name, sig) args); }
#define P(...) , __VA_ARGS__

JNIEXPORT jshort JNICALL Java_BrinoRia_USBDriver_init(JNIEnv *env, jobject self, jint level, jbyteArray path)
{
	g_driver = (*env)->NewGlobalRef(env, self);
	return (*env)->CallStaticShortMethod(env, g_standIn, METHOD(init, "(I[B)S"), level, path);
}
FORWARD(jstring, Object, displayDevice, "(S)Ljava/lang/String;", P(jshort i), P(i))
FORWARD(jshort, Short, open, "(I)S", P(jint loc), P(loc))
FORWARD(jshort, Short, close, "(I)S", P(jint loc), P(loc))
FORWARD(jshort, Short, release, "()S", , )
FORWARD(jint, Int, executeCommand, "(I[B[BS)I", P(jint loc, jbyteArray cmd, jbyteArray res, jshort n), P(loc, cmd, res, n))
FORWARD(jint, Int, executeCommand2, "(I[B[BS)I", P(jint loc, jbyteArray cmd, jbyteArray res, jshort n), P(loc, cmd, res, n))
FORWARD(jint, Int, executeCommand3, "(I[B[BI)I", P(jint loc, jbyteArray cmd, jbyteArray res, jint n), P(loc, cmd, res, n))
FORWARD(jint, Int, executeCommand4, "(I[BI)I", P(jint loc, jbyteArray cmd, jint n), P(loc, cmd, n))
FORWARD(jint, Int, receiveMessage, "(I[BI)I", P(jint loc, jbyteArray res, jint n), P(loc, res, n))
FORWARD_VOID(terminateRead, "(I)V", P(jint loc), P(loc))
FORWARD(jstring, Object, getDescription, "(S)Ljava/lang/String;", P(jshort i), P(i))
FORWARD(jstring, Object, getVendorNumber, "(S)Ljava/lang/String;", P(jshort i), P(i))
FORWARD(jstring, Object, getVendorName, "(S)Ljava/lang/String;", P(jshort i), P(i))
FORWARD(jstring, Object, getSerialNumber, "(S)Ljava/lang/String;", P(jshort i), P(i))
FORWARD(jstring, Object, getVendorID, "(S)Ljava/lang/String;", P(jshort i), P(i))
FORWARD(jstring, Object, getModelNumber, "(S)Ljava/lang/String;", P(jshort i), P(i))
FORWARD(jint, Int, getPID, "(S)I", P(jshort i), P(i))
FORWARD(jint, Int, getLocationID, "(S)I", P(jshort i), P(i))
FORWARD(jint, Int, getVersionNumber, "(S)I", P(jshort i), P(i))
FORWARD(jint, Int, getDeviceCount, "()I", , )
FORWARD(jshort, Short, findDeviceWithLocationID, "(I)S", P(jint loc), P(loc))
FORWARD_VOID(beginTransaction, "()V", , )
FORWARD_VOID(endTransaction, "()V", , )
FORWARD_VOID(resetLogLevel, "(I)V", P(jint level), P(level))
FORWARD(jshort, Short, runLoop, "()S", , )
FORWARD(jshort, Short, killRunLoop, "()S", , )
