/*
 * Shows drones found by discovery in a RecyclerView, with one extra trailing row that holds a
 * refresh button. Callers replace the discovered list with updateDiscoveredDrone and set the
 * connected drone with updateCurrentDrone or setDrone. Each drone row compares the current drone's
 * uid with its own uid: a match gets turquoise styling and connection-state text, anything else
 * gets white styling and a connect button. Button clicks read the holder's adapter position when
 * the click happens and pass the matching DiscoveredDrone to the listener.
 */
package com.renrinix.freeflight.feature.remotecontrol.connection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.drone.groundsdk.device.DeviceState.ConnectionState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.DroneFinder.DiscoveredDrone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities

class RemoteControlDroneConnectionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DroneSupport {
    private val DISCOVERED_DRONE_VIEW = 1
    private val REFRESH_BUTTON_VIEW = 2

    private var currentDrone: Drone? = null
    /**
     * Holders index into this list by adapter position, so it must match what the RecyclerView was
     * last notified of. In the code shown, only updateDiscoveredDrone changes it.
     */
    internal val discoveredDroneList = mutableListOf<DiscoveredDrone>()

    var listener: RemoteControlDroneConnectionListener? = null

    /**
     * Unlike updateCurrentDrone, this only stores the drone and does not notify, so rows show it
     * only when they are next bound.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        currentDrone = drone;
    }

    override fun getItemViewType(position: Int): Int {
        // The refresh row sits one past the last drone. With 3 drones, positions 0–2 are drone
        // rows and position 3 is the refresh row. With no drones, position 0 is the refresh row.
        if (position == discoveredDroneList.size) {
            return REFRESH_BUTTON_VIEW
        }
        return DISCOVERED_DRONE_VIEW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.getContext())
        when (viewType) {
            REFRESH_BUTTON_VIEW -> {
                val view = inflater.inflate(R.layout.item_discovered_drone_refresh, parent, false)
                val refreshViewHolder = MPPDroneConnectionRefreshViewHolder(view)
                // The listener is read when the click happens, so a listener set after the row was
                // created is still used. A null listener makes the click do nothing.
                refreshViewHolder.refreshButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val listener = this@RemoteControlDroneConnectionAdapter.listener
                        listener?.onRefreshList()
                    }
                })
                return refreshViewHolder
            }
            else -> {
                val view = inflater.inflate(R.layout.item_discovered_drone, parent, false)
                val holder = MPPDroneConnectionViewHolder(view)
                holder.connectButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The position is read at click time because holders are recycled.
                        // getAdapterPosition returns -1 while the position is unknown, for example
                        // after notifyDataSetChanged and before the next layout.
                        if (holder.getAdapterPosition() != UNDETERMINED_POSITION && discoveredDroneList.size != 0) {
                            val listener = this@RemoteControlDroneConnectionAdapter.listener
                            listener?.onRequestDroneConnection(discoveredDroneList.get(holder.getAdapterPosition()))
                        }
                    }
                })
                holder.forgetButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (holder.getAdapterPosition() != UNDETERMINED_POSITION &&
                            discoveredDroneList.size != 0) {
                            val listener = this@RemoteControlDroneConnectionAdapter.listener
                            listener?.onForgetDrone(discoveredDroneList.get(holder.getAdapterPosition()))
                        }
                    }
                });
                return holder
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding bails out early on -1.
        if (position == UNDETERMINED_POSITION) {
            return;
        }
        // The last position is the refresh row, which has no data to bind.
        if (position == getItemCount() - 1) {
            return;
        }
        if (holder is MPPDroneConnectionViewHolder) {
            // The list is nonempty here because a drone row exists only below the refresh row, so
            // the null branch only guards against an empty list.
            val drone: DiscoveredDrone? = if (discoveredDroneList.size > 0) discoveredDroneList.get(position) else null
            holder.update(currentDrone, drone)
            val i: Int
            // Rows are grouped into one rounded block. A single drone gets the standalone
            // background. With 3 drones, position 0 gets top, 1 gets center and 2 gets bottom.
            if (discoveredDroneList.size == 1) {
                i = R.drawable.background_discovered_drone
            } else {
                if (position == 0) {
                    i = R.drawable.background_discovered_drone_top;
                } else if (position == discoveredDroneList.size - 1) {
                    i = R.drawable.background_discovered_drone_bottom;
                } else {
                    i = R.drawable.background_discovered_drone_center;
                }
            }
            holder.itemView.setBackgroundResource(i)
        }
    }

    override fun getItemCount(): Int {
        // The +1 is the refresh row, so the count is never zero and the refresh button is always
        // shown.
        return discoveredDroneList.size + 1
    }

    fun updateCurrentDrone(drone: Drone?) {
        currentDrone = drone;
        // Every row is rebound, so each holder compares its uid against the new drone again.
        notifyDataSetChanged()
    }

    fun updateDiscoveredDrone(discoveredDrones: List<DiscoveredDrone>) {
        // The list is cleared and refilled rather than reassigned because the holders' click
        // handlers read this same list instance.
        discoveredDroneList.clear();
        discoveredDroneList.addAll(discoveredDrones);
        notifyDataSetChanged();
    }

    class MPPDroneConnectionRefreshViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val refreshButton: Button = itemView.findViewById(R.id.item_discovered_drone_refresh_button)
    }

    class MPPDroneConnectionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var currentDrone: Drone? = null;
        private var currentDiscoveredDrone: DiscoveredDrone? = null

        private val wifiImageView: ImageView = itemView.findViewById(R.id.discovered_drone_wifi_state)
        private val nameTextView: TextView = itemView.findViewById(R.id.discovered_drone_name)
        private val connectedStateTextView: TextView = itemView.findViewById(R.id.discovered_drone_connected_state);

        val forgetButton: TextView = itemView.findViewById(R.id.discovered_drone_forget_button)
        val connectButton: TextView = itemView.findViewById(R.id.discovered_drone_connect_button)

        /**
         * A null discoveredDrone leaves the views as they were from the previous bind.
         */
        fun update(drone: Drone?, discoveredDrone: DiscoveredDrone?) {
            currentDrone = drone;
            currentDiscoveredDrone = discoveredDrone;
            if (currentDiscoveredDrone != null) {
                nameTextView.text = currentDiscoveredDrone?.name
                // Forget is offered only when the discovered drone is known.
                forgetButton.visibility = if(currentDiscoveredDrone?.isKnown == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                if (drone != null) {
                    // Rows are matched by uid rather than by reference because Drone and
                    // DiscoveredDrone are different types.
                    if(drone.uid == currentDiscoveredDrone?.uid) {
                       showDroneConnected()
                    } else {
                        showDroneDisconnected()
                    }
                } else {
                   showDroneDisconnected()
                }
            }
        }

        private fun showDroneDisconnected() {
            wifiImageView.setColorFilter(ContextCompat.getColor(nameTextView.context,
                R.color.white))
            nameTextView.setTextColor(ContextCompat.getColor(nameTextView.context,
                R.color.white))
            connectButton.visibility = View.VISIBLE
            connectedStateTextView.visibility = View.GONE
        }

        private fun showDroneConnected() {
            // This is reached on a uid match even when the drone's state is DISCONNECTED. The row
            // is still tinted turquoise, but it shows the connect button instead of state text. A
            // null drone state also counts as not disconnected, so the state text view stays
            // visible.
            val connectionState = currentDrone?.state?.connectionState
            val isDisconnected = connectionState == ConnectionState.DISCONNECTED
            wifiImageView.setColorFilter(ContextCompat.getColor(nameTextView.context,
                R.color.green_turquoise))
            nameTextView.setTextColor(ContextCompat.getColor(nameTextView.context,
                R.color.green_turquoise))
            connectButton.visibility = if (isDisconnected) View.VISIBLE else View.GONE
            connectedStateTextView.visibility = if (isDisconnected) View.GONE else View.VISIBLE
            if(!isDisconnected) {
                // For states other than CONNECTING and CONNECTED, the text keeps whatever was set
                // on an earlier bind.
                when (connectionState) {
                    ConnectionState.CONNECTING -> connectedStateTextView.setText(R.string.connecting)
                    ConnectionState.CONNECTED -> connectedStateTextView.setText(R.string.connected)
                    else -> {
                        // Nothing to do
                    }
                }
            }
        }
    }

    /**
     * This is implemented by the screen that owns the adapter. Each call carries the
     * DiscoveredDrone at the clicked row's position.
     */
    interface RemoteControlDroneConnectionListener {
        fun onRefreshList()
        fun onRequestDroneConnection(discoveredDrone: DiscoveredDrone)
        fun onForgetDrone(discoveredDrone: DiscoveredDrone);
    }

    companion object {
        /**
         * This -1 is compared against getAdapterPosition and the bind position to skip rows whose
         * position is unknown.
         */
        private val UNDETERMINED_POSITION = -1
    }
}
