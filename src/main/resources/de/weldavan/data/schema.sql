-- Schema of the MES database. It runs whenever the program opens the database and leaves
-- existing tables and their data alone.
CREATE TABLE IF NOT EXISTS customer (id INT PRIMARY KEY, name VARCHAR(100), contact VARCHAR(100));
CREATE TABLE IF NOT EXISTS product (id INT PRIMARY KEY, name VARCHAR(100));
CREATE TABLE IF NOT EXISTS variant (id INT PRIMARY KEY, product_id INT, name VARCHAR(100));
-- the workflow of a variant: its steps in the order of step_no
CREATE TABLE IF NOT EXISTS production_step (variant_id INT, step_no INT, description VARCHAR(100),
  PRIMARY KEY (variant_id, step_no));
CREATE TABLE IF NOT EXISTS part (rfid INT PRIMARY KEY, color VARCHAR(30),
  state VARCHAR(10) DEFAULT 'RAW');
-- state is an OrderState, act_step the number of finished steps, step_active that the step at
-- act_step is running
CREATE TABLE IF NOT EXISTS orders (id INT AUTO_INCREMENT PRIMARY KEY, product_id INT,
  variant_id INT, customer_id INT, rfid INT, color VARCHAR(30),
  state VARCHAR(15) DEFAULT 'PLANED', act_step INT DEFAULT 0, step_active BOOLEAN DEFAULT FALSE);
-- the six places of the store; a place without a row or without rfid is empty
CREATE TABLE IF NOT EXISTS store (place INT PRIMARY KEY, rfid INT);
