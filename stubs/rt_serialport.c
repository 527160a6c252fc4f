/*
 * Stand-in for the vendor's native library rt_serialport, which can't be had here: the six natives
 * of com.evnono.serialportapi.SerialPortJNI on a POSIX serial port (a tty or a pty), written from
 * their callers. The Maven build compiles it into target/native/librt_serialport.so.
 */
#include <jni.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>

static int get_fd(JNIEnv *env, jobject fd_obj)
{
    if (fd_obj == NULL) return -1;
    jclass cls = (*env)->GetObjectClass(env, fd_obj);
    return (*env)->GetIntField(env, fd_obj, (*env)->GetFieldID(env, cls, "fd", "I"));
}

static speed_t to_speed(jint speed)
{
    switch (speed) {
    case 9600: return B9600;
    case 19200: return B19200;
    case 38400: return B38400;
    case 57600: return B57600;
    case 115200: return B115200;
    default: return 0;
    }
}

JNIEXPORT jint JNICALL Java_com_evnono_serialportapi_SerialPortJNI_setSpeed(JNIEnv *env, jobject self,
        jobject fd_obj, jint speed)
{
    int fd = get_fd(env, fd_obj);
    speed_t baud = to_speed(speed);
    struct termios opt;
    if (fd < 0 || baud == 0 || tcgetattr(fd, &opt) != 0) return -1;
    cfsetispeed(&opt, baud);
    cfsetospeed(&opt, baud);
    return tcsetattr(fd, TCSANOW, &opt);
}

JNIEXPORT jint JNICALL Java_com_evnono_serialportapi_SerialPortJNI_setParity(JNIEnv *env, jobject self,
        jobject fd_obj, jint databits, jint stopbits, jint parity)
{
    int fd = get_fd(env, fd_obj);
    struct termios opt;
    if (fd < 0 || tcgetattr(fd, &opt) != 0) return -1;
    cfmakeraw(&opt);
    opt.c_cflag |= CLOCAL | CREAD;
    opt.c_cflag &= ~(CSIZE | CSTOPB | PARENB | PARODD);
    opt.c_cflag |= databits == 7 ? CS7 : CS8;
    if (stopbits == 2) opt.c_cflag |= CSTOPB;
    if (parity == 1) opt.c_cflag |= PARENB | PARODD;
    else if (parity == 2) opt.c_cflag |= PARENB;
    /* a read returns what has come within about 100 ms, so the reading thread can stop */
    opt.c_cc[VMIN] = 0;
    opt.c_cc[VTIME] = 1;
    tcflush(fd, TCIFLUSH);
    return tcsetattr(fd, TCSANOW, &opt);
}

JNIEXPORT jobject JNICALL Java_com_evnono_serialportapi_SerialPortJNI_openDev(JNIEnv *env, jobject self,
        jstring path)
{
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(name, O_RDWR | O_NOCTTY);
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (fd < 0) return NULL;
    jclass cls = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject fd_obj = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->SetIntField(env, fd_obj, (*env)->GetFieldID(env, cls, "fd", "I"), fd);
    return fd_obj;
}

JNIEXPORT jint JNICALL Java_com_evnono_serialportapi_SerialPortJNI_closeDev(JNIEnv *env, jobject self,
        jobject fd_obj)
{
    int fd = get_fd(env, fd_obj);
    if (fd < 0) return -1;
    (*env)->SetIntField(env, fd_obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, fd_obj), "fd", "I"), -1);
    return close(fd);
}

JNIEXPORT jint JNICALL Java_com_evnono_serialportapi_SerialPortJNI_readBytes(JNIEnv *env, jobject self,
        jobject fd_obj, jbyteArray buf, jint size)
{
    int fd = get_fd(env, fd_obj);
    jsize len = (*env)->GetArrayLength(env, buf);
    if (fd < 0) return -1;
    if (size > len) size = len;
    jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
    int n = read(fd, bytes, size);
    (*env)->ReleaseByteArrayElements(env, buf, bytes, n > 0 ? 0 : JNI_ABORT);
    return n;
}

JNIEXPORT jboolean JNICALL Java_com_evnono_serialportapi_SerialPortJNI_writeBytes(JNIEnv *env, jobject self,
        jobject fd_obj, jbyteArray buf, jint size)
{
    int fd = get_fd(env, fd_obj);
    jsize len = (*env)->GetArrayLength(env, buf);
    if (fd < 0) return JNI_FALSE;
    if (size > len) size = len;
    jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
    int done = 0;
    while (done < size) {
        int n = write(fd, bytes + done, size - done);
        if (n <= 0) break;
        done += n;
    }
    (*env)->ReleaseByteArrayElements(env, buf, bytes, JNI_ABORT);
    return done == size ? JNI_TRUE : JNI_FALSE;
}
