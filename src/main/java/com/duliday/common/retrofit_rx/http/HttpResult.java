package com.duliday.common.retrofit_rx.http;

/**
 * The outcome of one request. The model is never null; a failed request has a non-SUCCESS status
 * and a model whose value is null.
 */
public class HttpResult<T> {

    public enum Status {SUCCESS, ERROR}

    public static class Model<T> {
        private final T value;

        Model(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    private final Status status;
    private final Model<T> model;

    HttpResult(Status status, T value) {
        this.status = status;
        this.model = new Model<>(value);
    }

    public Status getStatus() {
        return status;
    }

    public Model<T> getModel() {
        return model;
    }
}
