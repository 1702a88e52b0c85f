/*
 * Playback snapshot of a media device: track id and metadata, volume, position, source, loop mode
 * and sound effect, all as nullable values. It also carries a local musicList flag that is not
 * among the device's listed real-time data.
 */
package com.elridex.bean.deviceinfo;

public class PlayerProgress extends SmartDeviceInfo {
	// 媒体设备 dev_t=12
	// [实时数据]
	private String songId;
	/**
	 * The setter does not clamp, so a value outside 0–30, such as 40, is stored as given.
	 */
	private Integer volume; // 0-30
	/**
	 * progress and duration are both in seconds, so progress 90 with duration 180 means halfway
	 * through the track.
	 */
	private Integer progress; // 秒
	private Integer audioSrc; // 1=主机 2=云 3=某个路由下的音箱 4=收音机
	private String artist;
	private Integer duration; // 歌曲长度（秒）
	private String title;
	private Integer loopMode; // 循环模式 1=列表循环 2=单曲循环 3=随机播放
	private Integer effect; // 音效
	// 1=不选 2=爵士 3=通俗 4=摇滚 5=数字化 6=柔和 7=金属 8=舞曲 9=剧场
	
	// 自定义属性
	private boolean musicList;   // 播放列表是否为空中心
	
	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public Integer getDuration() {
		return duration;
	}
	public void setDuration(Integer duration) {
		this.duration = duration;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSongId() {
		return songId;
	}
	public void setSongId(String songId) {
		this.songId = songId;
	}
	public Integer getVolume() {
		return volume;
	}
	public void setVolume(Integer volume) {
		this.volume = volume;
	}
	public Integer getProgress() {
		return progress;
	}
	public void setProgress(Integer progress) {
		this.progress = progress;
	}
	public Integer getAudioSrc() {
		return audioSrc;
	}
	public void setAudioSrc(Integer audioSrc) {
		this.audioSrc = audioSrc;
	}
	public Integer getLoopMode() {
		return loopMode;
	}
	public void setLoopMode(Integer loopMode) {
		this.loopMode = loopMode;
	}
	public Integer getEffect() {
		return effect;
	}
	public void setEffect(Integer effect) {
		this.effect = effect;
	}
	/**
	 * Not a get or is accessor, so JavaBeans-style introspection does not see musicList as a
	 * property.
	 */
	public boolean findMusicList() {
		return musicList;
	}
	public void setMusicList(boolean musicList) {
		this.musicList = musicList;
	}
	/**
	 * Leaves out artist, title and duration.
	 */
	@Override
	public String toString() {
		return "PlayerProgress [id=" + id + ", songId=" + songId + ", volume=" + volume + ", progress=" + progress + ", audioSrc=" + audioSrc + ", loopMode=" + loopMode
				+ ", effect=" + effect + ", state=" + state + ", musicList=" + musicList + "]";
	}

}
