-- Mivevex video service: database, user and tables (MariaDB). Loads twice without harm:
--   mysql < src/main/sql/schema.sql
CREATE DATABASE IF NOT EXISTS mivevex DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'mivevex'@'localhost' IDENTIFIED BY 'mivevex';
GRANT ALL PRIVILEGES ON mivevex.* TO 'mivevex'@'localhost';
USE mivevex;

-- create video jobs: the After Effects job XML and its status (waiting, processing, failed, finished)
CREATE TABLE IF NOT EXISTS videos (
	id INT AUTO_INCREMENT PRIMARY KEY,
	video_token VARCHAR(100) NOT NULL,
	user_id INT NOT NULL,
	status VARCHAR(20) NOT NULL,
	title VARCHAR(255),
	thumbnail VARCHAR(255),
	xml MEDIUMBLOB,
	theme VARCHAR(100),
	created_at DATETIME NOT NULL,
	updated_at DATETIME NOT NULL,
	UNIQUE KEY (video_token),
	KEY (status, created_at),
	KEY (user_id, status)
);

-- uploaded files, their thumbnails and the finished videos
CREATE TABLE IF NOT EXISTS files (
	id INT AUTO_INCREMENT PRIMARY KEY,
	user_id INT NOT NULL,
	type VARCHAR(20) NOT NULL,
	token VARCHAR(255) NOT NULL,
	name VARCHAR(255),
	path VARCHAR(1024),
	is_thumbnail INT NOT NULL DEFAULT 0,
	channel INT NOT NULL DEFAULT 0,
	created_at TIMESTAMP(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3),
	KEY (token),
	KEY (user_id, type)
);

CREATE TABLE IF NOT EXISTS file_channels (
	id INT AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(100) NOT NULL,
	created_at DATETIME NOT NULL,
	updated_at DATETIME NOT NULL
);
-- channel 1: the upload's default
INSERT IGNORE INTO file_channels(id, name, created_at, updated_at) VALUES (1, 'web', NOW(), NOW());

CREATE TABLE IF NOT EXISTS file_categories (
	id INT AUTO_INCREMENT PRIMARY KEY,
	type VARCHAR(20) NOT NULL,
	category VARCHAR(100) NOT NULL,
	thumbnail VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS image_libraries (
	id INT AUTO_INCREMENT PRIMARY KEY,
	category_id INT NOT NULL,
	name VARCHAR(255),
	image VARCHAR(255),
	thumbnail VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS audio_libraries (
	id INT AUTO_INCREMENT PRIMARY KEY,
	category_id INT NOT NULL,
	name VARCHAR(255),
	artist VARCHAR(255),
	album VARCHAR(255),
	time_length INT,
	thumbnail VARCHAR(255),
	song VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS theme_use_counter (
	id VARCHAR(100) PRIMARY KEY,
	platform VARCHAR(20) NOT NULL,
	theme_name VARCHAR(255),
	theme_use INT NOT NULL DEFAULT 0
);
