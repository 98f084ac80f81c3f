package com.beltatia.tecnonews;

import org.junit.Before;
import org.junit.BeforeClass;

import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

/** Base of the tests: the stand-in server is up, and the app's statics that outlive a test start anew. */
public abstract class ConServidor {

    @BeforeClass
    public static void servidor() {
        StandInServer.start();
    }

    @Before
    public void reinicio() {
        lists.k_vengo_de_noti = false;
        NoticiasActivity.vp = null;
    }

    /** The requests that reached the server since the index desde and contain the text. */
    public static List<String> pedidosDesde(int desde, String texto) {
        synchronized (StandInServer.REQUESTS) {
            return StandInServer.REQUESTS.subList(desde, StandInServer.REQUESTS.size()).stream()
                    .filter(p -> p.contains(texto)).collect(Collectors.toList());
        }
    }
}
