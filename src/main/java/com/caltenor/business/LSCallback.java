package com.caltenor.business;

/**
 * Interface que utilizamos para hacer llamadas asincronas a nuestra API dentro de la lógica de negocio
 */
public interface LSCallback<T> {
    void onSuccess(T argument);

    /**
     * Receives the error of a failed call as a Throwable.
     */
    void onFailure(Throwable error);
}
