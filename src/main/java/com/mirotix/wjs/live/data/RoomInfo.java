/*
 * Public-field record for one room as delivered through RoomListCallback, with no validation or
 * defaults besides zero for the integers.
 */
package com.mirotix.wjs.live.data;

public class RoomInfo {
	public String roomId;
	public String roomName;
	public String ownerId;
	public String ownerName;
	public String streamUrl;
	public String coverUrl;
	public int memberCount;
	public String ownerAvatar;
	public int roomStatus;

	@Override
	public String toString() {
		// Labelled TXRoomInfo rather than the class name; quoted string fields print null as
		// 'null' and empty as ''.
		return "TXRoomInfo{" +
				"roomId='" + roomId + '\'' +
				", roomName='" + roomName + '\'' +
				", ownerId='" + ownerId + '\'' +
				", ownerName='" + ownerName + '\'' +
				", streamUrl='" + streamUrl + '\'' +
				", coverUrl='" + coverUrl + '\'' +
				", memberCount=" + memberCount +
				", ownerAvatar='" + ownerAvatar + '\'' +
				", roomStatus=" + roomStatus +
				'}';
	}
}
