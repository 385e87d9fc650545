package com.veltetia.echo30

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge is switched on before setContent, so the Compose content draws behind the
        // system bars.
        enableEdgeToEdge()
        setContent {
            App()
        }
    }
}
