/*
 * Stand-in for the maker's native firmware library "JavaDLL" (libJavaDLL.so), which these machines lack. JNA maps
 * the simpleDLL interfaces of RalreVan.OLoggerUSBPhoenix and Milebex.MilebexFrame onto its two exports; each hands
 * its call to the static method of the same name in ousb.UsbUxLoggerStandIn (stubs/ousb/), the UX logger that takes
 * the firmware. Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o target/native/libJavaDLL.so stubs/native/JavaDLL.c
 */
#include <jni.h>

/* calls a static boolean method of the stand-in, with a string or with nothing */
static int call(const char *name, const char *file)
{
	JavaVM *vm;
	jsize count;
	JNIEnv *env = NULL;
	if (JNI_GetCreatedJavaVMs(&vm, 1, &count) != JNI_OK || count < 1
			|| (*vm)->AttachCurrentThread(vm, (void **) &env, NULL) != JNI_OK)
		return 0;
	jclass k = (*env)->FindClass(env, "ousb/UsbUxLoggerStandIn");
	jmethodID m = (k != NULL) ? (*env)->GetStaticMethodID(env, k, name, file ? "(Ljava/lang/String;)Z" : "()Z") : NULL;
	if (m == NULL)
		return 0;
	return file ? (*env)->CallStaticBooleanMethod(env, k, m, (*env)->NewStringUTF(env, file))
			: (*env)->CallStaticBooleanMethod(env, k, m);
}

int PerformFirmwareUpdate(const char *file)
{
	return call("PerformFirmwareUpdate", file);
}

int IssueDeviceReset(void)
{
	return call("IssueDeviceReset", NULL);
}
