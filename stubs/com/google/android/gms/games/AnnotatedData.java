// Stand-in for Play Games' AnnotatedData (play-services-games-v2): the data that a load answers.
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
