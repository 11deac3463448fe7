/*
 * Stand-in for the native library model-parser-jni, which decodes packed .me model files under
 * the application's licence. That library cannot be had here, so this stand-in always refuses:
 * loadPackFileME returns null, as an unlicensed run does, and ModelParser.readFileAsXML then
 * gives an empty <model> document. It decodes nothing.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_callavel_design_model_ModelParser_loadPackFileME(JNIEnv *env, jclass clazz,
		jstring fileName, jstring app, jstring licenseFileName)
{
	return NULL;
}
