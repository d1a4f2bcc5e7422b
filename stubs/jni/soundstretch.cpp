// Stand-in for the soundstretch native library: SoundTouchJNI only loads it, nothing calls into it.
extern "C" int soundstretch_stub() {
    return 0;
}
