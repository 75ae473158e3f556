/*
 * A fragment whose HTTP completion callback does nothing, so every response it receives is
 * discarded.
 */
package com.elveza.gpad.quote.fragment;

import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.ui.fragment.HttpListenerFragment;

public class CjmxFragment extends HttpListenerFragment
{

    @Override
    public void httpCompleted(ResponseInterface resp)
    {
    }

}
